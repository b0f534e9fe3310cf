/*
 * Returns each default REST entity it is given as is, so the transformer step leaves the response
 * untouched.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.mapping.Transformer

class DefaultRestEntityPassThroughMapper : Transformer<DefaultRestEntity, DefaultRestEntity> {
    override fun transform(from: DefaultRestEntity): DefaultRestEntity {
        return from
    }
}
