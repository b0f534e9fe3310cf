package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitBillsResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovRetrievalRequest
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import y2.r

/**
 * The whole request object is passed on as is, so any field it carries goes to the server.
 */
internal class BitgovRetrievalCall(private val request: BitgovRetrievalRequest) {

    suspend operator fun invoke() : r<BitBillsResponse> {
        val service = ApiClientFactory.mainClient
        return service.retrieveBitgovBillDetails(request)
    }
}
