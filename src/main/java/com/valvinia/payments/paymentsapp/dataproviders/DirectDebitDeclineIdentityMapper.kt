/*
 * Hands back each direct debit or bitcom decline response unchanged; transform declares the
 * decline response type as its return, narrower than the DefaultRestEntity the class names.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateOrBitcomDeclineResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class DirectDebitDeclineIdentityMapper : Transformer<DirectDebitMandateOrBitcomDeclineResponse, DefaultRestEntity> {
    override fun transform(from: DirectDebitMandateOrBitcomDeclineResponse): DirectDebitMandateOrBitcomDeclineResponse {
        return from
    }
}
