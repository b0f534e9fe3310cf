/*
 * Handles the result of the block request call. On success it copies the order id and the
 * delivery, fee and phone details from the response into the flow. It then moves the guard to
 * PROPER_DISCLOSURE, hides the progress indicator and continues the request step. On a REST error
 * it hides progress and shows the error.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ProperDisclosureFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BlockBitcardFlow.BlockStep.PROPER_DISCLOSURE
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BlockBitcardRequestResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.NetworkCallback

class BlockRequestCallback(private val flow: BlockBitcardFlow,private val step: BlockRequestStep, private val context: Context?): NetworkCallback<BlockBitcardRequestResponse>() {
    override fun onData(response: BlockBitcardRequestResponse) {
        with(flow) {
            orderId = response.getOrderId()
            deliveryDetails = ProperDisclosureFragment.ProperDisclosuresData(
                response.getDeliveryAddress(),
                response.getDeliveryDaysNumber(),
                response.getNewCardIssuingCommissionAmount(),
                response.getPhoneNumber(),
                response.getPhoneNumberPrefix()
            )
            steps.markCurrent(PROPER_DISCLOSURE)
            step.baseActivityFlow.hideProgress()
            step.proceedWith(NavigationAction.CONTINUE)
        }
    }

    override fun onRestError(ex: DefaultRestError) {
        step.baseActivityFlow.hideProgress()
        // The error dialog's action ends the whole flow with EXIT instead of retrying the request.
        ErrorHandler.showError(context, ex, NamedRunnable { exitFlow(step) })
    }


    /**
     * Used only as the error dialog's action.
     */
    private fun exitFlow(step: BlockRequestStep) {
        (step).proceedWith(NavigationAction.EXIT)
    }

}
