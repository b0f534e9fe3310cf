/*
 * Passes each agreement details response through unchanged, returning the very instance it was
 * given, with no copy or check.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class AgreementDetailsIdentityMapper : Transformer<AgreementDetailsResponse, AgreementDetailsResponse> {
    override fun transform(from: AgreementDetailsResponse): AgreementDetailsResponse {
        return from
    }
}
