/*
 * Fetches the marketing switch state through RequestExecutor.execute, passing a pass-through
 * mapper and a lambda that calls the main API client, and returns an ApiResult.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.base.executor.RequestExecutor
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.mapping.Transformer
import kotlinx.coroutines.CoroutineScope

/**
 * Network call for the marketing switch state.
 */
internal class MarketingSwitchStateCall() {

    /**
     * As a member extension on CoroutineScope, calling it needs both this object and a scope as
     * receivers, such as with(call) inside launch.
     */
    suspend operator fun CoroutineScope.invoke(): ApiResult<MarketingSwitchStateResponse> {
        // Unlike the calls returning Response directly, this wraps the response in ApiResult through
        // RequestExecutor.
        return RequestExecutor.execute(
            MarketingSwitchStateResponseMapper(),
            { ApiClientFactory.getMainClient().getMarketingSwitchState() })
    }

    /**
     * Private to this call; its transform returns the same instance it receives.
     */
    private class MarketingSwitchStateResponseMapper : Transformer<MarketingSwitchStateResponse, MarketingSwitchStateResponse> {
        override fun transform(from: MarketingSwitchStateResponse): MarketingSwitchStateResponse {
            return from
        }

    }
}
