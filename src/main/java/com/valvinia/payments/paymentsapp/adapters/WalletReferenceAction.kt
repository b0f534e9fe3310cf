/*
 * Requests event payment details for a history item's eventSerialId and enqueues the call with a
 * WalletDetailsCallback that carries the card. This makes the card available when success data is
 * built from the reply.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.card.model.CardInfo
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory

class WalletReferenceAction(
    private val item: HistoryItem,
    private val card: CardInfo
) : SuccessFlow.OutSourceCode {
    override fun handle(context: Context, callBack: SuccessFlow.SuccessCallback) {
        ApiClientFactory.getExtendedClient().getEventPaymentDetailsForReference(item.eventSerialId)
            .enqueue(WalletDetailsCallback(callBack, context, card))
    }

}
