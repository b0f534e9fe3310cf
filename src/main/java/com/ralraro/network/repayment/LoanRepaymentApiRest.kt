/*
 * Declares the Retrofit endpoints for listing loans and paying them off early, plus a DWH log
 * post, a PDF fetch and a coexistence toggle check. All payoff steps share the
 * credit-and-mortgage/v3/loans/payoff path. They are told apart by HTTP method and by the patch,
 * step and action query values that the caller supplies. Every payoff call except the initiating
 * POST adds the add_integrity_header:true header.
 */
package com.ralraro.network.repayment

import com.ralraro.requests.loan.DwhRequestBody
import com.ralraro.requests.repayment.ExecutePayoffRequestBody
import com.ralraro.requests.repayment.PayOffApprovalBody
import com.ralraro.requests.repayment.PayOffInitiationBody
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.repayment.CommisionResponse
import com.ralraro.response.repayment.ExecutePayoffResponse
import com.ralraro.response.repayment.LoanRepaymentDetailsResponse
import com.ralraro.response.repayment.LoansRepaymentLoansResponse
import com.ralraro.response.repayment.PartialRepaymentResponse
import com.ralraro.response.repayment.PayoffInitiationResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface LoanRepaymentApiRest {

    /**
     * Both filters are non-null strings, so each request always carries view and
     * dataDetailingLevelCode.
     */
    @GET("credit-and-mortgage/v3/loans")
    fun getLoans(@Query("view") view: String, @Query("dataDetailingLevelCode") dataDetailingLevelCode: String): Single<LoansRepaymentLoansResponse>

    @POST("general/utils/dwh/log")
    fun reportDwh(@Body dwhReport: DwhRequestBody): Single<Any>

    @POST("credit-and-mortgage/v3/loans/payoff")
    fun payoffInitiation(@Body payOffInitiationBody: PayOffInitiationBody): Single<PayoffInitiationResponse>

    /**
     * Retrofit leaves out any nullable query argument that is null. Note that the payoffDate query
     * is bound to the parameter named date, and payoffChangeCode to earlySettlement.
     */
    @GET("credit-and-mortgage/v3/loans/payoff")
    @Headers("add_integrity_header:true")
    fun getCommision(@Query("patch") patch: String, @Query("step") step: String, @Query("paymentAmount") paymentAmount: String?, @Query("paymentTypeCode") paymentTypeCode: String?, @Query("creditSerialNumber") creditSerialNumber: String?, @Query("payoffDate") date: Int?, @Query("payoffChangeCode") earlySettlement: String?, @Query("action") action: String?): Single<CommisionResponse>

    /**
     * Sends only the step query, and leaves the reply body untyped as Any.
     */
    @GET("credit-and-mortgage/v3/loans/payoff")
    @Headers("add_integrity_header:true")
    fun getUndo(@Query("step") step: String): Single<Any>

    /**
     * Both PUT steps send patch and step in the query string alongside the JSON body; they differ
     * only in their body and response types.
     */
    @PUT("credit-and-mortgage/v3/loans/payoff")
    @Headers("add_integrity_header:true")
    fun payoffApprovalRequest(@Query("patch") patch: String, @Query("step") step: String, @Body payOffApprovalBody: PayOffApprovalBody): Single<LoanRepaymentDetailsResponse>

    /**
     * This is a GET on the payoff path, like getCommision, but with a smaller set of queries.
     */
    @GET("credit-and-mortgage/v3/loans/payoff")
    @Headers("add_integrity_header:true")
    fun partialTypeRequest(@Query("patch") patch: String, @Query("step") step: String, @Query("action") action: String?, @Query("paymentTypeCode") paymentTypeCode: String?, @Query("paymentAmount") paymentAmount: String?): Single<PartialRepaymentResponse>

    @PUT("credit-and-mortgage/v3/loans/payoff")
    @Headers("add_integrity_header:true")
    fun executePayoffRequest(@Query("patch") patch: String, @Query("step") step: String, @Body executePayoffRequestBody: ExecutePayoffRequestBody): Single<ExecutePayoffResponse>

    /**
     * The full address comes from the caller; the data query parameter carries the data argument.
     */
    @GET
    fun getPdf(@Url url: String, @Query("data") data: String): Single<GeneralPdfResponse>

    /**
     * The group code is a non-null String, so Retrofit always sends this query parameter.
     */
    @GET("credit-and-mortgage/v3/modernization-version-toggle")
    fun checkCoexistence(@Query("creditProductGroupCode")creditProductGroupCode:String):Single<CoexistenceResponse>
}
