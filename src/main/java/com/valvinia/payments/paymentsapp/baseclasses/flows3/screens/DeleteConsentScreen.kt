/*
 * Deletes one consent, identified by the id passed in through newArgs, and then reloads the
 * consents list. The flow runs three steps in order: a PIN-code fragment, a job that calls
 * deleteConsent, and a job that fetches the consents list. They share state through the screen's
 * fields. The PIN step's result fills password, which lets the delete job start. The list job
 * fills consents, which saveState returns and which stops the list job from running again once it
 * is set. A REST error in either job exits the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentsListResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class DeleteConsentScreen(arg : Bundle) : FramedFlowActivity() {
    companion object {
        private var consentSerialKey = "CONSENT_SERIAL_ID"
        fun key() : String {
            return consentSerialKey
        }

        /**
         * Builds the argument Bundle the constructor expects; the id goes under the same key that
         * consentSerialId reads.
         */
        fun newArgs(consentSerialId : String) : Bundle {
            val bundle = Bundle()
            bundle.putString(key(), consentSerialId)
            return bundle
        }

    }

    /**
     * Stays null until LoadConsentsCallback stores the server response; while it is null,
     * LoadConsentsJobStep.canStart returns true.
     */
    private var consents : ConsentsListResponse? = null

    /**
     * Set by the PIN step's handleResult and cleared by its detach; a non-null value both
     * completes the PIN step and lets DeleteConsentJobStep start.
     */
    private var password : String? = null

    /**
     * Read eagerly at construction; the !! throws if arg lacks the key, so arg should come from
     * newArgs.
     */
    private val consentSerialId : String = arg.getString(consentSerialKey)!!

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        view.findViewById<TextView>(R.id.toolbar_header).setText(R.string.delete_consent)
        // Cancel leaves the whole flow, while back returns one step.
        view.findViewById<ImageButton>(ViewIds.cancel_button).setOnClickListener {
            onExit(it)
        }
        view.findViewById<ImageView>(ViewIds.back_button).setOnClickListener {
            onBack(it)
        }
        return view
    }

    private fun onExit(view: View) { advance(NavigationAction.EXIT) }

    private fun onBack(view: View) { advance(NavigationAction.BACK) }

    override fun forwardsScreenNames(): Boolean {
        return false
    }

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.delete_consent_pop_up)
    }

    /**
     * Returns null until the consents list has loaded.
     */
    override fun saveState(): Parcelable? {
        return consents
    }

    override fun populateSteps() {
        addStep(object : FramedStepFlow<String>() {
            override fun createFragment(context: Context): FragmentPinCode? { return FragmentPinCode.factory.newFramedInstance() }
            // Clearing password here makes isComplete false again, so on return the PIN must be
            // re-entered and the delete job cannot start with an old value.
            override fun detach() {
                this@DeleteConsentScreen.password = null
            }

            override fun needsRecreate(): Boolean {
                return true
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.delete_consent_pop_up_password)
            }

            override fun handleResult(resultCode: NavigationAction, result: String) {
                // Stores the result whatever resultCode is, so any result counts as completing
                // this step.
                this@DeleteConsentScreen.password = result
            }

            override fun isComplete(): Boolean {
                return this@DeleteConsentScreen.password != null
            }

            override fun getResultData(): Void? {return null }
        })
        addStep(DeleteConsentJobStep())
        addStep(LoadConsentsJobStep())
    }

    inner class LoadConsentsJobStep : JobStep() {
        override fun runJob(context: Context?) {
            // Uses the agreement serial id and device id of the session's current agreement
            // details; the answer arrives in LoadConsentsCallback.
            ApiClientFactory.getExtendedClient().getConsentsList(
                    StaticFileStore.getAgreementDetails().agreementSerialId,
                    StaticFileStore.getAgreementDetails().deviceId
            ).enqueue(LoadConsentsCallback())
        }

        inner class LoadConsentsCallback : NetworkCallback<ConsentsListResponse>() {
            override fun onRestError(error: DefaultRestError?) {
                // Exits the flow without showing the error to the user.
                proceedWith(NavigationAction.EXIT)
            }

            override fun onData(consentsListResponse: ConsentsListResponse?) {
                // Stored before continuing, so canStart returns false if this step is reached
                // again.
                consents = consentsListResponse;
                proceedWith(NavigationAction.CONTINUE)
            }
        }

        override fun canStart(): Boolean {
            return this@DeleteConsentScreen.consents == null
        }

        override fun onDetached() {
            // no-op
        }
    }

    inner class DeleteConsentJobStep  : JobStep() {
        override fun runJob(context: Context?) {
            // Sends the agreement serial id, the consent id from the arguments and the device id;
            // only the success or error of the reply is used.
            ApiClientFactory.getExtendedClient().deleteConsent(
                    StaticFileStore.getAgreementDetails().agreementSerialId,
                    consentSerialId,
                    StaticFileStore.getAgreementDetails().deviceId
            ).enqueue(DeleteConsentCallback(context))
        }

        inner class DeleteConsentCallback(private val context: Context?) : NetworkCallback<DefaultRestEntity>() {
            override fun onRestError(error: DefaultRestError?) {
                // The error dialog's action exits this job step, which ends the flow instead of
                // moving on to the list reload.
                ErrorHandler.showError(context, error, NamedRunnable(Runnable {
                    exitStep()
                }))
            }

            override fun onData(response: DefaultRestEntity?) {
                // Switches the screen name to the success text before moving on to the list reload
                // step.
                this@DeleteConsentScreen.setName(this@DeleteConsentJobStep.baseActivityFlow.getString(R.string.delete_consent_pop_up_success))
                proceedWith(NavigationAction.CONTINUE)
            }

            private fun exitStep() { this@DeleteConsentJobStep.proceedWith(NavigationAction.EXIT) }
        }

        override fun canStart(): Boolean {
            return this@DeleteConsentScreen.password != null
        }

        override fun onDetached() {
            // no-op
        }

    }


}
