/*
 * Forwards the MoneyRequestApproveOrDenyRequest given at construction to the main API client's
 * approveMoneyRequest suspend call, together with the agreement serial id and device id from
 * StaticFileStore. It returns the raw Retrofit Response.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.PayDebitBizEventResponse
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

class PayDebitBizEventAction(private val request: MoneyRequestApproveOrDenyRequest) {

    suspend operator fun invoke(): Response<PayDebitBizEventResponse> {
        // The agreement details are read twice, once for each argument, when the call is made.
        return ApiClientFactory.getMainClient().approveMoneyRequest(
            StaticFileStore.getAgreementDetails().agreementSerialId,
            StaticFileStore.getAgreementDetails().deviceId,
            request
        )
    }
}
