/*
 * Removes one direct debit mandate by passing its serial id to the main API client and returning
 * the raw Retrofit response.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateRemovalResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

internal class DeleteDirectDebitMandateSuspend(
    private val mandateSerialId: String,
) {
    suspend fun invoke(): Response<DirectDebitMandateRemovalResponse> {
        return ApiClientFactory.getMainClient().removeDirectDebitMandate(mandateSerialId)
    }
}
