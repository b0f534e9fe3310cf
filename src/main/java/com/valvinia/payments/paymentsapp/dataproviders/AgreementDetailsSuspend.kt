package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Takes the phone prefix and number explicitly instead of reading them from the session store.
 */
internal class AgreementDetailsSuspend(
    private val phoneNumberPrefix: String,
    private val phoneNumber: String,
) {
    suspend fun invoke(): Response<AgreementDetailsResponse> {
        return ApiClientFactory.getMainClient().getAgreementDetails(
            phoneNumberPrefix,
            phoneNumber,
        )
    }
}
