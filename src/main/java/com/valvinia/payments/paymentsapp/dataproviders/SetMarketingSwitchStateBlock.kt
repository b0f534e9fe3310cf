/*
 * Runs a marketing switch state update through the shared request executor, pairing the raw call
 * with a pass-through mapper so the result arrives as an ApiResult.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.base.executor.RequestExecutor
import com.valvinia.payments.paymentsapp.entities.server.request.MarketingSwitchStateRequest
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import kotlinx.coroutines.CoroutineScope

internal class SetMarketingSwitchStateBlock(
    private val request: MarketingSwitchStateRequest,
) {
    suspend fun invoke(scope: CoroutineScope): ApiResult<MarketingSwitchStateResponse> {
        // Passes invoke to the executor as a bound reference, not as its result.
        return RequestExecutor.execute(
            transformer = MarketingSwitchStateIdentityMapper(),
            suspend = MarketingSwitchStateRequestBlock(request)::invoke,
        )
    }
}
