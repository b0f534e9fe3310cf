/*
 * Gives UserDetailsResponse a Transformer whose input and output types match, usable where a
 * mapper argument is required.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

/**
 * Passes the user details response through unchanged.
 */
internal class UserDetailsIdentityMapper : Transformer<UserDetailsResponse, UserDetailsResponse> {

    /**
     * Returns the same instance, uncopied.
     */
    override fun transform(from: UserDetailsResponse): UserDetailsResponse {
        return from
    }

}
