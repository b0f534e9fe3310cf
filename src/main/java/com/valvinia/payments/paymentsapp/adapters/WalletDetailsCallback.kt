/*
 * Completes the wallet payment-details request for a card's history entry. On data, it builds card
 * payment success data from the reply and the card given at construction, then passes it to
 * onSuccess. On a REST error, it reports a crash type, shows the error and defers onCancel into
 * the error's action.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.card.model.CardInfo
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.EventPaymentDetailsForReferenceResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors2.SuccessScreenFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.utils.CrashReporter

class WalletDetailsCallback(
    private val callBack: SuccessFlow.SuccessCallback,
    private val context: Context,
    private val card: CardInfo
) : NetworkCallback<EventPaymentDetailsForReferenceResponse>() {

    override fun onRestError(e: DefaultRestError) {
        // The report is sent for every REST error before the error is shown, whether or not the
        // action later runs.
        CrashReporter.report(CrashReporter.CrashType.BITCOM_LOADING_PAYMENT)
        ErrorHandler.showError(
            context,
            e,
            NamedRunnable({
                invokeCallback(callBack)
            })
        )
    }

    override fun onData(response: EventPaymentDetailsForReferenceResponse) {
        /**continue to next success screen after data received from server*/
        val data =
            SuccessScreenFactory.createCardPaymentSuccessData(context, response, card)
        callBack.onSuccess(data)
    }
    private fun invokeCallback(callBack: SuccessFlow.SuccessCallback) {
        callBack.onCancel()
    }
}
