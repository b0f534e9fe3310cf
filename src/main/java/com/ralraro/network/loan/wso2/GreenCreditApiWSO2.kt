/*
 * Declares the Retrofit HTTP endpoints for two loan flows, a regular flow under the
 * immediate-loan/v2 path and a moment-loan flow under immediate-loan/v1, each call returning an
 * RxJava Single. GreenCreditNetworkManagerWSO2 is the only shown caller; it builds the request
 * bodies and resolves these relative paths against its configured base URL. Within each version,
 * the calc, check, submit, approve and cancel steps all PATCH one shared requests URL. The server
 * tells them apart only by the action-type string placed in the body, while the client picks the
 * response model by which method is called. Starting a request is a POST, performing one is a PUT
 * on the request's serial number, and the customer phone list and legacy requests are plain GETs.
 */
package com.ralraro.network.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.requests.loan.wso2.LoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCancelRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanStartRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitBranchRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanStartRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanSubmitRequestBodyWSO2
import com.ralraro.response.loan.wso2.LegacyLoanResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCancelResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanGetPhonesResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPerformResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitBranchResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanSubmitResponseModelWSO2

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GreenCreditApiWSO2 {

    // Init Loan
    @Headers("mobile: ca")
    @POST("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun initLoanRequest(@Body initLoanRequestBody: LoanStartRequestBodyWSO2): Single<ResponseWrapper<LoanStartResponseModelWSO2>>

    // Init Moment Loan
    @Headers("mobile: ca")
    @POST("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun initMomentLoanRequest(@Body initLoanRequestBody: MomentLoanStartRequestBodyWSO2): Single<ResponseWrapper<MomentLoanStartResponseModelWSO2>>

    // Get Customer Phones
    @GET("party-data-view/customers/v1.1/mobile-phones")
    @Headers("mobile: ca")
    fun getPhoneNumbers(): Single<ResponseWrapper<LoanGetPhonesResponseModelWSO2>>

    // Get Legacy Loan Requests
    @GET("immediate-loan/v2/credit-offer/v1/credit-offer/legacy-requests")
    @Headers("mobile: ca")
    fun legacyLoanRequest(): Single<LegacyLoanResponseModelWSO2>

    // Perform Loan Request
    @Headers("mobile: ca")
    @PUT("immediate-loan/v2/credit-offer/v1/credit-offer/requests/{loanSN}")
    fun performLoanRequest(
        @Path("loanSN") pathLoanSN: Int,
        @Query("loanSN") loanSN: Int,
        @Query("loanTypeCodeCode") loanTypeCodeCode: Int,
        @Query("loanTypeCodeSubCode") loanTypeCodeSubCode: Int
    ): Single<ResponseWrapper<LoanPerformResponseModelWSO2>>

    // Approve Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun approveLoanRequest(@Body approveLoanRequestBody: LoanApproveRequestBodyWSO2): Single<ResponseWrapper<LoanApproveResponseModelWSO2>>

    // Approve Moment Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun approveMomentLoanRequest(@Body approveLoanRequestBody: MomentLoanApproveRequestBodyWSO2): Single<ResponseWrapper<MomentLoanApproveResponseModelWSO2>>

    // Calc Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun calcLoanRequest(@Body calcLoanRequestBody: LoanCalcRequestBodyWSO2): Single<ResponseWrapper<LoanCalcAndCheckResponseModelWSO2>>

    // Calc Moment Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun calcMomentLoanRequest(@Body calcLoanRequestBody: MomentLoanCalcRequestBodyWSO2): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>>

    // Check Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun checkLoanRequest(@Body checkLoanRequestBody: LoanCheckRequestBodyWSO2): Single<ResponseWrapper<LoanCheckResponseModelWSO2>>

    // Check Moment Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun checkMomentLoanRequest(@Body checkLoanRequestBody: MomentLoanCheckRequestBodyWSO2): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>>

    // Submit Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun submitLoanRequest(@Body submitLoanRequestBody: LoanSubmitRequestBodyWSO2): Single<ResponseWrapper<LoanSubmitResponseModelWSO2>>

    // Submit Moment Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun submitMomentLoanRequest(@Body submitLoanRequestBody: MomentLoanSubmitRequestBodyWSO2): Single<ResponseWrapper<MomentLoanSubmitResponseModelWSO2>>

    // Submit Branch Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun submitBranchLoanRequest(@Body submitLoanRequestBody: LoanSubmitBranchRequestBodyWSO2): Single<ResponseWrapper<LoanSubmitBranchResponseModelWSO2>>


    // Cancel Loan Request
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun cancelLoanRequest(@Body cancelLoanRequestBody: LoanCancelRequestBodyWSO2): Single<ResponseWrapper<LoanCancelResponseModelWSO2>>

}
