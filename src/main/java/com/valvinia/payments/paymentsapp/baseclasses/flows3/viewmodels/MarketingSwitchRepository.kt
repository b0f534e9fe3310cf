/*
 * Suspend wrappers that pass marketing switch reads and writes to RestDataProvider and return its
 * ApiResult unchanged, so the caller decides what to do with each result.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.request.MarketingSwitchStateRequest
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import com.valvinia.payments.paymentsapp.network.api.ApiResult

class MarketingSwitchRepository {

    suspend fun fetchSwitchState(): ApiResult<MarketingSwitchStateResponse> {
        // A new RestDataProvider is created on every call rather than held in a field.
        return RestDataProvider().getMarketingSwitchState()
    }

    suspend fun updateSwitchState(switchState: Boolean): ApiResult<MarketingSwitchStateResponse> {
        // The boolean is wrapped in MarketingSwitchStateRequest, and the response carries the
        // resulting switch state.
        return RestDataProvider().updateMarketingSwitchState(
            MarketingSwitchStateRequest(switchState)
        )
    }
}
