/*
 * Fetches the transfer limit from the server when the payment-limit feature is on and no request
 * limit info is stored yet. A successful response is saved in StaticFileStore, where later steps
 * such as LimitErrorStep read it, and the flow continues. A REST error is shown to the user with
 * an action that exits the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

internal class LimitLoadStep : JobStep() {
    /**
     * A stored limit whose requestLimitInfo is null also triggers a new load.
     */
    override fun canStart(): Boolean = StaticFileStore.getTransferLimit()?.requestLimitInfo == null && StaticFileStore.getFeaturesMap().paymentLimitsEnabled

    override fun onDetached() {
        /* nop */
    }

    override fun runJob(context: Context) {
        val request = ApiClientFactory.getExtendedClient().getTransferLimit()
        request.enqueue(object : NetworkCallback<TransferLimit>() {

            override fun onData(limit: TransferLimit) {
                // Stored before proceeding, so the next step's canStart sees the new limit.
                StaticFileStore.setTransferLimit(limit)
                proceedWith(NavigationAction.CONTINUE)
            }

            override fun onRestError(error: DefaultRestError) {
                val flowActivity = baseActivityFlow

                fun closeFlow(step: LimitLoadStep): Unit =
                    step.proceedWith(NavigationAction.EXIT)

                // Exiting the flow is handed to ErrorHandler as a runnable, so it happens when the
                // error handling invokes it rather than right away.
                ErrorHandler.showError(flowActivity, error, NamedRunnable { closeFlow(this@LimitLoadStep)})

            }
        })
    }
}
