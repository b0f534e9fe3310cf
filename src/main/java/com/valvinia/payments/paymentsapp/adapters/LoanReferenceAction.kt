/*
 * Requests loan details for a history item's eventSerialId and hands the asynchronous reply to a
 * LoanDetailsCallback, which reports to the given SuccessCallback.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory

class LoanReferenceAction(private val item: HistoryItem) : SuccessFlow.OutSourceCode {
    override fun handle(context: Context, callBack: SuccessFlow.SuccessCallback) {
        ApiClientFactory.getExtendedClient().getLoanDetailsForReference(item.eventSerialId)
            .enqueue(LoanDetailsCallback(callBack, context ))
    }

}
