/*
 * A Retrofit interface for an order-based repayment flow. A POST creates an order, and three PATCH
 * calls then act on that order by requestId: commission calculation, approval and submission. The
 * PATCH calls choose their action through a fixed actionType query value and carry an
 * add_integrity_header header. Each of these calls returns a Single of ResponseWrapper. getPdf is
 * the one call that takes a full URL and returns a bare GeneralPdfResponse.
 */
package com.ralraro.network.repayment.ws02

import com.ralraro.requests.repayment.wso2.LoanRepaymentApproveRequestBodyWSO2
import com.ralraro.requests.repayment.wso2.LoanRepaymentCalcRequestBodyWSO2
import com.ralraro.requests.repayment.wso2.LoanRepaymentDoneRequestBodyWSO2
import com.ralraro.requests.repayment.wso2.LoanRepaymentInitRequestBodyWSO2
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.repayment.wso2.RepaymentApproveResponseModelWSO2
import com.ralraro.response.repayment.wso2.RepaymentCalcResponseModelWSO2
import com.ralraro.response.repayment.wso2.RepaymentDoneResponseModelWSO2
import com.ralraro.response.repayment.wso2.RepaymentInitResponseModelWSO2

import app.network.api.model.ResponseWrapper

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface LoanRepaymentApiWSO2 {

    /**
     * No requestId goes into this call, since the POST creates the order that the later PATCH
     * calls address.
     */
    @POST("loan-order/repayment/v1/orders")
    fun repaymentInit(
        @Body loanRepaymentInitRequestBodyWSO2: LoanRepaymentInitRequestBodyWSO2
    ): Single<ResponseWrapper<RepaymentInitResponseModelWSO2>>

    /**
     * The actionType is written into the path string, so requestId is the only part that changes
     * per call. This method and the two after it differ only in that value, the body type and the
     * response type.
     */
    @Headers("add_integrity_header:true")
    @PATCH("loan-order/repayment/v1/orders/{requestId}?actionType=COMMISSION_CALC")
    fun repaymentCalc(
            @Path("requestId") requestId: String,
            @Body loanRepaymentCalcRequestBodyWSO2: LoanRepaymentCalcRequestBodyWSO2): Single<ResponseWrapper<RepaymentCalcResponseModelWSO2>>

    @Headers("add_integrity_header:true")
    @PATCH("loan-order/repayment/v1/orders/{requestId}?actionType=APPROVE")
    fun repaymentApprove(
            @Path("requestId") requestId: String,
            @Body loanRepaymentApproveRequestBodyWSO2: LoanRepaymentApproveRequestBodyWSO2): Single<ResponseWrapper<RepaymentApproveResponseModelWSO2>>

    @Headers("add_integrity_header:true")
    @PATCH("loan-order/repayment/v1/orders/{requestId}?actionType=SUBMIT")
    fun repaymentDone(
            @Path("requestId") requestId: String,
            @Body loanRepaymentDoneRequestBodyWSO2: LoanRepaymentDoneRequestBodyWSO2): Single<ResponseWrapper<RepaymentDoneResponseModelWSO2>>

    @GET
    fun getPdf(
            @Url path: String,
            @Query("data") data: String
    ): Single<GeneralPdfResponse>

}
