/*
 * Builds the WSO2 calls for deferred payment orders and fills in values the caller may leave out
 * before handing them to the PaymentPostponedApiWSO2 proxy. It uses the core-api base path with a
 * token config, which is separate from the REST manager's config.
 */
package com.ralraro.network.posponed

import android.util.Pair

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.pospond.ExecuteRequestBodyWSO2
import com.ralraro.requests.pospond.SubmitRequestBodyWSO2
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.pospond.InitPostponedResponseWSO2

import java.util.ArrayList

import app.login.ApiConfig
import app.network.api.model.ResponseWrapper

import io.reactivex.Single

class PaymentPostponedNetworkManagerWSO2 :
        BaseNetworkManager<PaymentPostponedApiWSO2>(PaymentPostponedApiWSO2::class.java) {

    companion object {
        /**
         * Sent when no grace period is given, and kept as a string because the field it fills is a
         * string.
         */
        const val GRACE_MONTHS_DEFAULT = "2"
    }

    fun initPostponedRequest(creditProductCode: String?,
                             creditAccountTypeCode: String?,
                             loanTypeCode: String?,
                             currencyCode: String?,
                             loanSN: String?,
                             graceMonths: String? = null
    ): Single<ResponseWrapper<InitPostponedResponseWSO2>> {
        // For the last argument, null or "" becomes "2", while "6" is sent as "6"; the other five
        // fields are forwarded unchecked.
        return api.initPostponedRequest(ExecuteRequestBodyWSO2(
                creditProductCode,
                creditAccountTypeCode,
                loanTypeCode,
                currencyCode,
                loanSN,
                if (graceMonths.isNullOrEmpty()) GRACE_MONTHS_DEFAULT else graceMonths
        ))
    }

    fun submitRequest(requestId: String, graceMonths: String): Single<ResponseWrapper<Any>> {
        // The first body field is always true, and the query falls back to SUBMIT because no
        // action type is passed.
        return api.submitRequest(requestId, SubmitRequestBodyWSO2(true, graceMonths))
    }

    fun getPdf(requestId: String): Single<GeneralPdfResponse> {
        return api.getPdf(requestId)
    }

    // config type 3: adds the account token with integrity
    override fun getServerConfig(): ApiConfig =
            ApiConfig.Builder(ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY, "${NetworkManagerConfig.mBaseUrl}ServerServices/core-api/", "1", true).build()

    override fun getAppId(): String = "bankApp3Generation"

    override fun getHeaders(): ArrayList<Pair<String, String>> = arrayListOf()

}
