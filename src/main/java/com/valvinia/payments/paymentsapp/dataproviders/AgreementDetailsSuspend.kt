package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Takes both ids explicitly instead of reading them from the session store.
 */
internal class AgreementDetailsSuspend(
    private val agreementSerialId: String,
    private val deviceId: String,
) {
    suspend fun invoke(): Response<AgreementDetailsResponse> {
        return ApiClientFactory.getMainClient().getAgreementDetails(
            agreementSerialId,
            deviceId,
        )
    }
}
