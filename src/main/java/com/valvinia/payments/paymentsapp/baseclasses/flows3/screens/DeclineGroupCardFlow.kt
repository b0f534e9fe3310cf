package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Leaves a closed group's card (DECLINE_GROUP_CARD): the member's request in the event is removed
 * on the server, then home shows the feed without it. An error is shown and the flow ends.
 */
class DeclineGroupCardFlow(args: Bundle) : FramedFlowActivity() {

    private val eventSerialId = args.getString(EVENT_SERIAL_ID).orEmpty()
    private val requestSerialId = args.getString(REQUEST_SERIAL_ID).orEmpty()
    private var left = false

    companion object {
        private const val EVENT_SERIAL_ID = "eventSerialId"
        private const val REQUEST_SERIAL_ID = "requestSerialId"

        @JvmStatic
        fun createArguments(eventSerialId: String, requestSerialId: String): Bundle = Bundle().apply {
            putString(EVENT_SERIAL_ID, eventSerialId)
            putString(REQUEST_SERIAL_ID, requestSerialId)
        }
    }

    override fun populateSteps() {
        addStep(object : JobStep() {
            override fun canStart(): Boolean = !left

            override fun runJob(context: Context?) {
                val agreement = StaticFileStore.getAgreementDetails()
                ApiClientFactory.getExtendedClient()
                    .exitEvent(agreement.agreementSerialId, agreement.deviceId, eventSerialId, requestSerialId)
                    .enqueue(object : NetworkCallback<DefaultRestEntity>() {
                        override fun onData(result: DefaultRestEntity?) {
                            left = true
                            proceedWith(NavigationAction.CONTINUE)
                        }

                        override fun onRestError(error: DefaultRestError?) {
                            ErrorHandler.showError(context, error, NamedRunnable { proceedWith(NavigationAction.EXIT) })
                        }
                    })
            }

            override fun onDetached() {}
        })
    }
}
