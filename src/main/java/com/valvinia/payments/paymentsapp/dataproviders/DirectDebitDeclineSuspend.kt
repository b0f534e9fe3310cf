package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateOrBitcomDeclineResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Decline needs only the agreement and device ids, unlike approval, which also takes a mandate id
 * and body.
 */
internal class DirectDebitDeclineSuspend(
    private val agreementSerialId: String,
    private val deviceId: String,
) {
    suspend fun invoke(): Response<DirectDebitMandateOrBitcomDeclineResponse> {
        return ApiClientFactory.getMainClient().declineDirectDebitMandateOrder(
            agreementSerialId,
            deviceId,
        )
    }
}
