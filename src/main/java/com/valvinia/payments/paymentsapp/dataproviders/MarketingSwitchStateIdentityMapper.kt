/*
 * Identity transformer for marketing switch state responses, returning the given object unchanged;
 * the set-switch block uses it.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class MarketingSwitchStateIdentityMapper : Transformer<MarketingSwitchStateResponse, MarketingSwitchStateResponse> {
    override fun transform(from: MarketingSwitchStateResponse): MarketingSwitchStateResponse = from
}
