package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.PayDebitBizEventResponse
import com.valvinia.payments.paymentsapp.data.AppDataManager
import com.valvinia.payments.paymentsapp.network.RestClient
import y2.r

/**
 * Wraps one request so callers can run the payDebitBizEvent call as a suspend function without
 * touching session state themselves.
 */
class PayDebitBizEventAction(private val request: MoneyRequestApproveOrDenyRequest) {

    suspend operator fun invoke(): r<PayDebitBizEventResponse> {
        // Agreement serial id and device id are read from the current session at call time, not
        // when the action is built.
        return RestClient.getApi().payDebitBizEvent(
            AppDataManager.getSessionData().agreementSerialId,
            AppDataManager.getSessionData().deviceId,
            request
        )
    }
}
