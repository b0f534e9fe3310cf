package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressListResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Address, language and the result cap go to the autocomplete call exactly as given, with no trimming
 * or range check.
 */
internal class AddressSuggestionsSuspend(
    private val address: String,
    private val lang: String,
    private val maxResults: Int,
) {
    suspend fun invoke(): Response<AddressListResponse> {
        return ApiClientFactory.getMainClient().getAddressAutocomplete(
            address,
            lang,
            maxResults,
        )
    }
}
