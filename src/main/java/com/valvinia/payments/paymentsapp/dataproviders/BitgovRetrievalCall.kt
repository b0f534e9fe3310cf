/*
 * Retrieves Bitgov bill details by sending the BitgovRetrievalRequest held since construction,
 * unchanged, to the main API client.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitBillsResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovRetrievalRequest
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

internal class BitgovRetrievalCall(private val request: BitgovRetrievalRequest) {

    /**
     * Returns the raw Retrofit Response; HTTP status and body checks are left to the caller.
     */
    suspend operator fun invoke() : Response<BitBillsResponse> {
        val service = ApiClientFactory.getMainClient()
        return service.retrieveBitgovBillDetails(request)
    }
}
