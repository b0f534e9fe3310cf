/*
 * Wraps one marketing switch state update: the request given at construction is sent on each
 * invoke, and the raw Retrofit response is returned without checking its status.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.request.MarketingSwitchStateRequest
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

internal class MarketingSwitchStateRequestBlock(
    private val request: MarketingSwitchStateRequest,
) {
    suspend fun invoke(): Response<MarketingSwitchStateResponse> {
        return ApiClientFactory.getMainClient().updateMarketingSwitchState(request)
    }
}
