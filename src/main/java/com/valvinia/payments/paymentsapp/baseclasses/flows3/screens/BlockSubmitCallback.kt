/*
 * Receives the submit call's result for BlockSubmitStep. On a REST error it only shows the error,
 * with an action that ends the flow through EXIT.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BlockBitcardSubmitResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.NetworkCallback

class BlockSubmitCallback(private val flow: BlockBitcardFlow,
                          private val context: Context?,
                          private val step: BlockSubmitStep
):  NetworkCallback<BlockBitcardSubmitResponse>(){
    override fun onRestError(error: DefaultRestError) {
        ErrorHandler.showError(context, error,  NamedRunnable { exitFlow(step) } )
    }


    /**
     * Stores the request id, resets the step guard and ends the job, so the flow finishes.
     */
    override fun onData(response: BlockBitcardSubmitResponse) {
        with(flow) {
            requestId = (response.getRequestId())
            steps.reset()
        }
        // CONTINUE is sent on the submit step itself, after the flow's fields and guard have been
        // updated.
        step.proceedWith(NavigationAction.CONTINUE)
    }

    /**
     * Used only as the error dialog's action.
     */
    private fun exitFlow(step: BlockSubmitStep) {
        (step).proceedWith(NavigationAction.EXIT)
    }
}
