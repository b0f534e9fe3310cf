/*
 * Retrofit contract for credit consent steps: read the consent type, fetch initiation data, submit
 * consents and post a temporal request.
 */
package com.ralraro.network.leagalInforamtionLoan

import com.ralraro.requests.leagalInforamtionLoan.CreditConsentRequest
import com.ralraro.requests.leagalInforamtionLoan.CreditConsentTemporalRequest
import com.ralraro.response.common.ChanaConsentTypeResponse
import com.ralraro.response.loan.CreditAgreementInitResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Single

interface ChanaApi {

    /**
     * Static header mobile: ca is attached; consentTemporalRequest below is the only call without
     * it.
     */
    @Headers("mobile: ca")
    @GET("credit/lobby/consent-type")
    fun getConsentType(
        @Query("creditSystemSubCategoryCode") creditSystemSubCategoryCode: String,
        @Query("requestedCreditAmount") requestedCreditAmount: String?,
        @Query("systemCode") systemCode: String,
        @Query("creditProductId") creditProductId: String,
        @Query("agencyIndication") agencyIndication: String,
        @Query("acknowledgExistenceCode") acknowledgExistenceCode: String,
        @Query("creditActionTypeCode") creditActionTypeCode: String?
    ): Single<ChanaConsentTypeResponse>

    @Headers("mobile: ca")
    @POST("customer-services/customer-consents/credit/credit-consents")
    fun creditConsents(@Body creditConsentRequest: CreditConsentRequest): Single<ChanaConsentTypeResponse>

    /**
     * Response is typed Any, so callers get no specific model.
     */
    @POST("credit/loans/consent-temporal-request")
    fun consentTemporalRequest(@Body creditConsentTemporalRequest: CreditConsentTemporalRequest): Single<Any>

    /**
     * Same category and optional amount parameters as getConsentType, returning initiation data
     * instead.
     */
    @Headers("mobile: ca")
    @GET("customer-services/customer-consents/credit-consents/initiation")
    fun initiation(
        @Query("creditSystemSubCategoryCode") creditSystemSubCategoryCode: String,
        @Query("requestedCreditAmount") requestedCreditAmount: String?
    ): Single<CreditAgreementInitResponse>

}
