/*
 * Declares the deferred payment order endpoints: a POST creates an order, a PATCH submits it and a
 * GET fetches its legal document, the latter two keyed by the order id in the path.
 */
package com.ralraro.network.posponed

import com.ralraro.requests.pospond.ExecuteRequestBodyWSO2
import com.ralraro.requests.pospond.SubmitRequestBodyWSO2
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.pospond.InitPostponedResponseWSO2

import app.network.api.model.ResponseWrapper

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentPostponedApiWSO2 {

    @GET("loan-order/deferred-payment/v1/orders/{reqId}/legal-doc")
    fun getPdf(
            @Path("reqId") requestId: String
    ): Single<GeneralPdfResponse>

    @POST(value = "loan-order/deferred-payment/v1/orders")
    fun initPostponedRequest(@Body executeRequestBody: ExecuteRequestBodyWSO2
    ): Single<ResponseWrapper<InitPostponedResponseWSO2>>

    /**
     * Callers that omit actionType send SUBMIT as the query value, and requestId fills {reqId} in
     * the path.
     */
    @PATCH(value = "loan-order/deferred-payment/v1/orders/{reqId}")
    fun submitRequest(@Path("reqId") requestId: String,
                      @Body submitRequestBody: SubmitRequestBodyWSO2,
                      @Query("deferredPaymentActionType") actionType: String = "SUBMIT"
    ): Single<ResponseWrapper<Any>>

}
