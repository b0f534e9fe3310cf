/*
 * Fetches the Bitgov subscriptions list from the main API client; with no input held, one instance
 * can be invoked repeatedly.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovSubscriptionsListResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

internal class BitgovPendingListCall {

    suspend operator fun invoke() : Response<BitgovSubscriptionsListResponse> {
        val service = ApiClientFactory.getMainClient()
        return service.getBitgovSubscriptions()
    }
}
