package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.modules.neema.models.responses.NeemaRecipientsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Network call for the Neema recipients; the client may be the mock one, as configured.
 */
internal class NeemaRecipientsCall() {

    suspend operator fun invoke() : Response<NeemaRecipientsResponse> {

        // The flag is read on every invocation, so a change in config applies from the next call
        // onward.
        val useMocks: Boolean = AppConfig.getInstance().config.isNeemaMockEnabled
        // When the flag is true the mock client answers instead of the main one.
        val service = ApiClientFactory.getMainClientMode(useMocks)
        return service.getNeemaRecipients()
    }
}
