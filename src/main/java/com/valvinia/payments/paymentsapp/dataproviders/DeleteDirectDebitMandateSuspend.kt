package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateRemovalResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import y2.r

/**
 * Removes a mandate identified only by its serial id, with no agreement or device id sent.
 */
internal class DeleteDirectDebitMandateSuspend(
    private val mandateSerialId: String,
) {
    suspend fun invoke(): r<DirectDebitMandateRemovalResponse> {
        return ApiClientFactory.getMainClient().removeDirectDebitMandate(mandateSerialId)
    }
}
