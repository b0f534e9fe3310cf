/*
 * Singleton manager for consent calls: it targets the base URL plus ServerServices/ with config
 * type 2, sends no extra headers, and fills fixed consent-type parameters so callers pass only
 * amount, product and action type.
 */
package com.ralraro.network.leagalInforamtionLoan

import android.util.Pair
import app.login.ApiConfig
import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.network.base.SERVER_SERVICES_URL_SUFFIX
import com.ralraro.network.base.THIRD_GEN_APP_ID
import com.ralraro.network.loan.REST_INT_SYSTEM_CODE
import com.ralraro.network.loan.REST_SYSTEM_CODE
import com.ralraro.requests.leagalInforamtionLoan.CreditConsentRequest
import com.ralraro.requests.leagalInforamtionLoan.CreditConsentTemporalRequest
import com.ralraro.response.common.ChanaConsentTypeResponse
import com.ralraro.response.loan.CreditAgreementInitResponse
import io.reactivex.Single

object ChanaNetworkManager : BaseNetworkManager<ChanaApi>(ChanaApi::class.java) {

    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return ArrayList()
    }

    override fun getServerConfig(): ApiConfig {
        // config type 2: adds token and account
        return ApiConfig.Builder(
            2,
            NetworkManagerConfig.mBaseUrl + SERVER_SERVICES_URL_SUFFIX,
            "1"
        ).build()
    }

    override fun getAppId(): String {
        return THIRD_GEN_APP_ID
    }

    /**
     * Passes both values straight through; unlike getConsentType, the caller chooses the
     * subcategory.
     */
    fun initiation(
        creditSystemSubCategoryCode: String,
        requestedCreditAmount: String?
    ): Single<CreditAgreementInitResponse> {
        return api.initiation(creditSystemSubCategoryCode, requestedCreditAmount)
    }

    /**
     * Fixes subcategory "loans", system code REST_SYSTEM_CODE and both indications "1"; e.g.
     * getConsentType(null, "P1") sends no amount or action type, only the fixed values and
     * creditProductId=P1.
     */
    fun getConsentType(
        requestedCreditAmount: String?,
        mCreditProductID: String,
        mCreditActionTypeCode: String? = null
    ): Single<ChanaConsentTypeResponse> {
        return api.getConsentType(
            creditSystemSubCategoryCode = "loans",
            requestedCreditAmount = requestedCreditAmount,
            systemCode = REST_SYSTEM_CODE,
            creditProductId = mCreditProductID,
            agencyIndication = "1",
            acknowledgExistenceCode = "1",
            creditActionTypeCode = mCreditActionTypeCode
        )
    }

    /**
     * The request object is sent unchanged as the request body.
     */
    fun creditConsents(creditConsentRequest: CreditConsentRequest): Single<ChanaConsentTypeResponse> {
        return api.creditConsents(creditConsentRequest)
    }

    /**
     * Wraps the product id and system code into a request body; systemCode defaults to
     * REST_INT_SYSTEM_CODE when omitted, while getConsentType uses the string REST_SYSTEM_CODE.
     */
    fun consentTemporalRequest(creditProductId: String, systemCode: Int = REST_INT_SYSTEM_CODE): Single<Any> {
        return api.consentTemporalRequest(
            CreditConsentTemporalRequest(
                creditProductId,
                systemCode
            )
        )
    }
}
