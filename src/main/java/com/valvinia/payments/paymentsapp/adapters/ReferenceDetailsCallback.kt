/*
 * Completes an asynchronous payment-details request for a history entry. On data, it builds
 * payment success data from the reply and passes it to onSuccess. On a REST error, it shows the
 * error through ErrorHandler together with an action that calls onCancel when run.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.EventPaymentDetailsForReferenceResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors2.SuccessScreenFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback

/**
 * Callback for Reference History item
 * Displays its Reference Screen
 * Navigate to the next step upon its success
 *
 */
class ReferenceDetailsCallback(
    private val callBack: SuccessFlow.SuccessCallback,
    private val context: Context
): NetworkCallback<EventPaymentDetailsForReferenceResponse>() {

    /**
     * The cancel is deferred into the NamedRunnable handed to ErrorHandler, so onCancel happens
     * only if and when that action runs.
     */
    override fun onRestError(e: DefaultRestError) {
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
        val data = SuccessScreenFactory.createPaymentSuccessData(context, response)
        callBack.onSuccess(data)
    }

    private fun invokeCallback(callBack: SuccessFlow.SuccessCallback) {
        callBack.onCancel()
    }
}
