package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.request.MarketingSwitchStateRequest
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import y2.r

/**
 * Sends the marketing switch request unchanged and returns the raw wrapped response for the
 * executor to unwrap.
 */
internal class MarketingSwitchStateRequestBlock(
    private val request: MarketingSwitchStateRequest,
) {
    suspend fun invoke(): r<MarketingSwitchStateResponse> {
        return ApiClientFactory.getMainClient().updateMarketingSwitchState(request)
    }
}
