/*
 * Stamps a fixed address input string onto each address list response, then passes that response
 * on.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressListResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class AddressInputMapper(private val addressInput: String) : Transformer<AddressListResponse, AddressListResponse> {
    override fun transform(from: AddressListResponse): AddressListResponse {
        // Mutates and returns the same object rather than a copy.
        from.addressInput = addressInput
        return from
    }
}
