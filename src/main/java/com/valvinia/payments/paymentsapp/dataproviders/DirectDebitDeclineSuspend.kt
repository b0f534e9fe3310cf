package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateOrBitcomDeclineResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Decline needs only the order and order transaction ids, unlike approval, which also takes a
 * password and body.
 */
internal class DirectDebitDeclineSuspend(
    private val orderId: String,
    private val orderTransactionId: String,
) {
    suspend fun invoke(): Response<DirectDebitMandateOrBitcomDeclineResponse> {
        return ApiClientFactory.getMainClient().declineDirectDebitMandateOrder(
            orderId,
            orderTransactionId,
        )
    }
}
