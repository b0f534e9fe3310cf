/*
 * Public pass-through Transformer for NeemaRecipientsResponse; without the internal modifier it is
 * visible outside its module.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.neema.models.responses.NeemaRecipientsResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class NeemaRecipientsIdentityMapper : Transformer<NeemaRecipientsResponse, NeemaRecipientsResponse> {

    /**
     * Returns the input instance itself.
     */
    override fun transform(from: NeemaRecipientsResponse): NeemaRecipientsResponse {
        return from
    }

}
