package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.loan.LoanDetailsForReferenceResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors2.SuccessScreenFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback

/**
 * Callback for Loan Reference History item
 * Displays its Reference Screen
 * Navigate to the next step upon its success
 *
 */
class LoanDetailsCallback(
    private val callBack: SuccessFlow.SuccessCallback,
    private val context: Context
) : NetworkCallback<LoanDetailsForReferenceResponse>() {


    /**
     * After the error is shown, its action cancels the success flow, the same as the other
     * reference callbacks.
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

    /**
     * Loan details become success data, and the flow moves on to the next screen.
     */
    override fun onData(response: LoanDetailsForReferenceResponse) {
        /**continue to next success screen after data received from server*/
        val data =
            SuccessScreenFactory.createLoanSuccessData(context, response)
        callBack.onSuccess(data)
    }
    private fun invokeCallback(callBack: SuccessFlow.SuccessCallback) {
        callBack.onCancel()
    }
}
