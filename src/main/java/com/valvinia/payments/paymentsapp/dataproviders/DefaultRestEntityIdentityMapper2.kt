/*
 * Identity transformer for default REST entities: transform returns its argument as the same
 * instance, with no copying or validation.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.mapping.Transformer

class DefaultRestEntityIdentityMapper2 : Transformer<DefaultRestEntity, DefaultRestEntity> {
    override fun transform(from: DefaultRestEntity): DefaultRestEntity = from
}
