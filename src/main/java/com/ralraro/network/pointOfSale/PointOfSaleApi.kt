/*
 * Declares the Retrofit HTTP endpoints for the point-of-sale loan flow, where each call returns an
 * RxJava Single that emits one parsed response or an error. Most loan calls share the credit-offer
 * requests path: POST opens a request, PUT on a loan serial number performs it, and three PATCH
 * methods hit the identical URL and differ only in the body type sent. The social security income
 * pair uses a separate path, sends no "mobile: ca" header and is not wrapped in ResponseWrapper.
 */
package com.ralraro.network.pointOfSale

import app.network.api.model.ResponseWrapper
import com.ralraro.requests.loan.wso2.CreateProposalForProviderRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.OnStartPosBody
import com.ralraro.requests.loan.wso2.POSOnCheckApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.POSOnSubmitRequestBodyWSO2
import com.ralraro.response.loan.SocialSecurityIncomeRequest
import com.ralraro.response.loan.SocialSecurityIncomeResponse
import com.ralraro.response.loan.wso2.CreditProposalSuppliersResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanGetDocResponseModelWSO2
import com.ralraro.response.loan.wso2.POSCalcResponseModelWSO2
import com.ralraro.response.loan.wso2.POSCarStartResponseModelWSO2
import com.ralraro.response.loan.wso2.POSCheckOrApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.POSOnSubmitResponseWSO2

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PointOfSaleApi {
    @GET
    fun getNDLDoc(@Url path: String): Single<LoanGetDocResponseModelWSO2>
    /**
     * The fixed "mobile: ca" header is added to this request, and the response wraps a list of
     * supplier proposals.
     */
    @Headers("mobile: ca")
    @POST("credit-proposal-lobby/v2/credit-proposal/v1/credit-proposal/credit-proposal/proposal-suppliers")
    fun createProposalsForProvider(
        @Body createProposalForProviderRequestBodyWSO2: CreateProposalForProviderRequestBodyWSO2
    ): Single<ResponseWrapper<List<CreditProposalSuppliersResponseModelWSO2>>>

    /**
     * Same verb and path as onCheckOrApprove and onSubmit, so the server can only tell these three
     * apart by the body contents.
     */
    @Headers("mobile: ca")
    @PATCH("immediate-loan/v7/credit-offer/v1/credit-offer/requests")
    fun onCalc(
        @Body momentLoanCalcRequestBodyWSO2: MomentLoanCalcRequestBodyWSO2
    ): Single<ResponseWrapper<POSCalcResponseModelWSO2>>

    @Headers("mobile: ca")
    @PATCH("immediate-loan/v7/credit-offer/v1/credit-offer/requests")
    fun onCheckOrApprove(
        @Body onCheckApproveRequestBodyWSO2: POSOnCheckApproveRequestBodyWSO2
    ): Single<ResponseWrapper<POSCheckOrApproveResponseModelWSO2>>

    /**
     * loanSN fills the path segment and both codes become query parameters, e.g. loanSN 123 with
     * codes 1 and 2 gives requests/123?loanTypeCodeCode=1&loanTypeCodeSubCode=2.
     */
    @Headers("mobile: ca")
    @PUT("immediate-loan/v7/credit-offer/v1/credit-offer/requests/{loanSN}")
    fun onPerform(
        @Path("loanSN") loanSN: Int,
        @Query("loanTypeCodeCode") loanTypeCodeCode: Int,
        @Query("loanTypeCodeSubCode") loanTypeCodeSubCode: Int
    ): Single<ResponseWrapper<POSOnSubmitResponseWSO2>>

    @Headers("mobile: ca")
    @POST("immediate-loan/v7/credit-offer/v1/credit-offer/requests")
    fun onStartPosLoanRequest(
        @Body onStartPosBody: OnStartPosBody
    ): Single<ResponseWrapper<POSCarStartResponseModelWSO2>>

    @Headers("mobile: ca")
    @PATCH("immediate-loan/v7/credit-offer/v1/credit-offer/requests")
    fun onSubmit(
        @Body onSubmitRequestBodyWSO2: POSOnSubmitRequestBodyWSO2
    ): Single<ResponseWrapper<POSOnSubmitResponseWSO2>>


    /**
     * Retrofit leaves out any query parameter whose value is null, so nullable arguments drop from
     * the URL instead of being sent empty.
     */
    @GET("credit/lobby/social-security-income")
    fun getSocialSecurityIncome(
        @Query("unitedCreditTypeCode") unitedCreditTypeCode: String?,
        @Query("creditSerialNumber") creditSerialNumber: String?,
        @Query("subSymbolizationCode") subSymbolization: String?,
        @Query("activityTypeCode") activityTypeCode: String?
    ): Single<SocialSecurityIncomeResponse>

    /**
     * The response body is typed as Any, so callers receive no specific model for it.
     */
    @POST("credit/lobby/social-security-income")
    fun saveSocialSecurityIncome(
        @Body socialSecurityIncomeRequest: SocialSecurityIncomeRequest
    ): Single<Any>

}
