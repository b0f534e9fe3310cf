/*
 * Declares the REST endpoints of the deferred payoff flow as Retrofit calls, each returning an
 * RxJava Single: a toggle check by product group, a GET that loads the request for one loan, a PDF
 * fetch, the POST that executes it, and a log post. The load and execute calls name the loan by
 * the same four fields.
 */
package com.ralraro.network.posponed

import com.ralraro.requests.loan.DwhRequestBody
import com.ralraro.requests.pospond.ExecuteRequestBody
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.pospond.InitPostponedResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface PaymentPostponedApi {

    @GET("credit-and-mortgage/v3/modernization-version-toggle")
    fun checkCoexistence(
            @Query("creditProductGroupCode") creditProductGroupCode: String
    ):Single<CoexistenceResponse>

    @GET("credit-and-mortgage/v4/loans/delay-payoff")
    fun initRequest(
            @Query("creditCurrencyCode") creditCurrencyCode: String?,
            @Query("creditSerialNumber") creditSerialNumber: String?,
            @Query("detailedAccountTypeCode") detailedAccountTypeCode: String?,
            @Query("unitedCreditTypeCode") unitedCreditTypeCode: String?
    ): Single<InitPostponedResponse>

    @GET
    fun getPdf(
            @Url path: String? ,
            @Query("data") data: String
    ): Single<GeneralPdfResponse>

    @POST("credit-and-mortgage/v4/loans/delay-payoff")
    fun executePayoffRequest(@Body executeRequestBody: ExecuteRequestBody
    ): Single<Any>

    @POST("general/utils/dwh/log")
    fun reportDwh(@Body dwhReport: DwhRequestBody): Single<Any>

}
