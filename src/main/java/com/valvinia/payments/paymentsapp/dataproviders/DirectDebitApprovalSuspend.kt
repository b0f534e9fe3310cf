package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateAndOrBitcomApprovalRequest
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Holds the password, identifiers and request body for one mandate approval call; the password,
 * both ids and the request are passed to the client in the order the client method expects.
 */
internal class DirectDebitApprovalSuspend(
    private val password: String,
    private val orderId: String,
    private val orderTransactionId: String,
    private val request: DirectDebitMandateAndOrBitcomApprovalRequest,
) {
    suspend fun invoke(): Response<DirectMandateAndOrBitcomResponse> {
        // A new client is fetched on every invoke, so each call reflects whatever client the
        // factory holds at that moment.
        return ApiClientFactory.getMainClient().approveDirectDebitMandateOrder(
            password,
            orderId,
            orderTransactionId,
            request,
        )
    }
}
