/*
 * Singleton that serves the postponed payment flow over two backends. REST calls go through the
 * inherited api built from PaymentPostponedApi. WSO2 calls are passed to a private
 * PaymentPostponedNetworkManagerWSO2, which carries its own server config. Each method only builds
 * or forwards arguments and returns the Single untouched, so threading and error handling are left
 * to the subscriber.
 */
package com.ralraro.network.posponed

import android.util.Pair

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.DwhRequestBody
import com.ralraro.requests.pospond.ExecuteRequestBody
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.pospond.InitPostponedResponse
import com.ralraro.response.pospond.InitPostponedResponseWSO2

import java.util.ArrayList

import app.login.ApiConfig
import app.network.api.model.ResponseWrapper

import io.reactivex.Single

object PaymentPostponedNetworkManager : BaseNetworkManager<PaymentPostponedApi>(PaymentPostponedApi::class.java) {

    private val wso2Manager = PaymentPostponedNetworkManagerWSO2()
    var useNdl = false

    fun initRequestWSO2(creditProductCode: String?,
                        creditAccountTypeCode: String?,
                        loanTypeCode: String?,
                        currencyCode: String?,
                        loanSN: String?,
                        graceMonths: String? = null ): Single<ResponseWrapper<InitPostponedResponseWSO2>> {
        // graceMonths is passed through as given, and the WSO2 manager replaces null or empty with
        // its default of "2".
        return wso2Manager.initPostponedRequest(creditProductCode,
                creditAccountTypeCode,
                loanTypeCode,
                currencyCode,
                loanSN,
                graceMonths )
    }

    fun checkCoExistence(creditGroupCode: String): Single<CoexistenceResponse> {
        return api.checkCoexistence(creditGroupCode)
    }

    fun executePayoffRequestRest(creditCurrencyCode: String?,
                                  creditSerialNumber: String?,
                                  detailedAccountTypeCode: String?,
                                  unitedCreditTypeCode: String?
    ): Single<Any> {
        // The fifth body field is fixed at 1 on every call, and the other four are forwarded
        // unchecked, nulls included.
        return api.executePayoffRequest(ExecuteRequestBody(
                creditCurrencyCode,
                creditSerialNumber,
                detailedAccountTypeCode,
                unitedCreditTypeCode,
                1
        ))
    }

    fun initRequestRest(creditCurrencyCode: String?,
                    creditSerialNumber: String?,
                    detailedAccountTypeCode: String?,
                    unitedCreditTypeCode: String?): Single<InitPostponedResponse> {
        return api.initRequest(creditCurrencyCode,
                creditSerialNumber,
                detailedAccountTypeCode,
                unitedCreditTypeCode)
    }

    fun getPdf(url: String): Single<GeneralPdfResponse> {
        // Always sends data=true, so a url of "a/b" is requested as a/b?data=true.
        return api.getPdf(url, "true")
    }

    fun getPdfWSO2(requestId: String): Single<GeneralPdfResponse> {
        return wso2Manager.getPdf(requestId)
    }

    fun submitPostponedRequestWSO2(requestId: String, graceMonths: String): Single<ResponseWrapper<Any>> {
        return wso2Manager.submitRequest(requestId, graceMonths)
    }

    fun reportToDwh(activityCode: Int, currentStep: Int, steps: Int): Single<Any> {
        // Only currentStep and steps (the first two positions) and activityCode (the eighth) are
        // set, and the other eleven fields are null.
        return api.reportDwh(DwhRequestBody(currentStep, steps, null, null, null, null, null, activityCode, null, null, null, null, null, null))
    }

    // config type 2: adds the account token
    override fun getServerConfig(): ApiConfig =
            ApiConfig.Builder(2, "${NetworkManagerConfig.mBaseUrl}ServerServices/", "1").build()

    /**
     * Same app id as the WSO2 manager.
     */
    override fun getAppId(): String = "bankApp3Generation"

    /**
     * Returns a new empty list, so this manager supplies no headers of its own.
     */
    override fun getHeaders(): ArrayList<Pair<String, String>> = arrayListOf()
}
