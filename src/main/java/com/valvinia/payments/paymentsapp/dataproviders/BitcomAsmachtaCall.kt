/*
 * Fetches Bitcom requested-money details from the main API client, using identifiers from the
 * request held since construction.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.BitcomRequestedMoneyDetailsResponse
import com.valvinia.payments.paymentsapp.modules.genericModules.genericReferenceX.datamodels.ReferenceXRequest
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

internal class BitcomAsmachtaCall(private val request: ReferenceXRequest) {

    suspend operator fun invoke() : Response<BitcomRequestedMoneyDetailsResponse> {
        val service = ApiClientFactory.getMainClient()
        // Each !! throws NullPointerException before any request is sent if agreementSerialId,
        // deviceId or eventSerialId is null.
        return service.getBitcomRequestedMoneyDetails(request.agreementSerialId!!,
            request.deviceId!!,
            request.eventSerialId!!)
    }
}
