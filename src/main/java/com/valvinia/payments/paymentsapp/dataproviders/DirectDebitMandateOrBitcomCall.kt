package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Network call for a direct debit mandate and/or Bitcom order.
 */
internal class DirectDebitMandateOrBitcomCall(private val orderId : String,
                                              private val orderTransactionId : String){

    /**
     * Order id comes before order transaction id; both are fixed when the instance is built.
     */
    suspend operator fun invoke() : Response<DirectMandateAndOrBitcomResponse> {

        val service = ApiClientFactory.getMainClient()
        // One response type covers a mandate, a Bitcom order or both.
        return service.getDirectDebitMandateOrder(orderId, orderTransactionId)
    }

}
