/*
 * Requests event payment details for a history item's eventSerialId and enqueues the call with a
 * ReferenceDetailsCallback. That callback later turns the reply into success data or a
 * cancellation on the given SuccessCallback.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory

class ReferenceDetailsAction(private val item: HistoryItem) : SuccessFlow.OutSourceCode {
    override fun handle(context: Context, callBack: SuccessFlow.SuccessCallback) {
        ApiClientFactory.getExtendedClient().getEventPaymentDetailsForReference(item.eventSerialId)
            .enqueue(ReferenceDetailsCallback(callBack, context))

    }

}
