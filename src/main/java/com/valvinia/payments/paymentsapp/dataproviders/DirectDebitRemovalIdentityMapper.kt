/*
 * Returns each mandate removal response as the same instance; the override's return type is the
 * removal response, narrower than the DefaultRestEntity output the class declares.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateRemovalResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class DirectDebitRemovalIdentityMapper : Transformer<DirectDebitMandateRemovalResponse, DefaultRestEntity> {
    override fun transform(from: DirectDebitMandateRemovalResponse): DirectDebitMandateRemovalResponse {
        return from
    }
}
