package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateAndOrBitcomApprovalRequest
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Holds the identifiers and request body for one mandate approval call; all three ids and the
 * request are passed to the client in the order the client method expects.
 */
internal class DirectDebitApprovalSuspend(
    private val agreementSerialId: String,
    private val deviceId: String,
    private val mandateSerialId: String,
    private val request: DirectDebitMandateAndOrBitcomApprovalRequest,
) {
    suspend fun invoke(): Response<DirectMandateAndOrBitcomResponse> {
        // A new client is fetched on every invoke, so each call reflects whatever client the
        // factory holds at that moment.
        return ApiClientFactory.getMainClient().approveDirectDebitMandateOrder(
            agreementSerialId,
            deviceId,
            mandateSerialId,
            request,
        )
    }
}
