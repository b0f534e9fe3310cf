/*
 * Lets the user edit a name, sends it to the server, and then reloads the agreement details into
 * StaticFileStore. The three steps run in that order. Each one is gated by a flag set by the step
 * before it: nameEdited, then dataSubmitted, then updateSucceeded. Each step's detach or
 * onDetached clears its own flag. When a request fails, the error is reported and shown, and the
 * flow exits once the error dialog's action runs.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.util.Log
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.EditPartyNameFragment
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.updatename.UpdateNameInputData
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.valvinia.payments.paymentsapp.utils.CrashReporter.CrashType

class UpdateNameFlow : FramedFlowActivity() {
    /**
     * Set only together with a non-null inputData. That makes it the guard for the non-null
     * assertion in UpdateNameStep.runJob.
     */
    var dataSubmitted = false
    var inputData: UpdateNameInputData? = null
    var nameEdited: Boolean = false
    var updateSucceeded = false

    override fun populateSteps() {
        val editStep = object : FramedStepFlow<UpdateNameInputData?>() {
            override fun createFragment(context: Context?): StepFragment {
                return EditPartyNameFragment()
            }

            // Any result completes the edit step. Only CONTINUE with data arms the update request,
            // so a back or exit result finishes editing without sending anything.
            override fun handleResult(resultCode: NavigationAction?, data: UpdateNameInputData?) {
                nameEdited = true
                if (resultCode == NavigationAction.CONTINUE && data != null) {
                    dataSubmitted = true
                    inputData = data
                }
            }

            // Returns a new empty object on each call, never null.
            public override fun getResultData(): Any? {
                return Any()
            }

            override fun detach() {
                nameEdited = false
            }

            override fun isComplete(): Boolean {
                return nameEdited
            }
        }
        addStep(editStep)
        addStep(UpdateNameStep())
        // Reloads the agreement details so the new name is picked up
        addStep(AgreementLoadStep())
    }

    private inner class UpdateNameStep : JobStep() {
        /**
         * Clearing this means the request is not re-sent unless a new CONTINUE result arrives from
         * the edit step.
         */
        override fun onDetached() {
            dataSubmitted = false
        }

        override fun canStart(): Boolean {
            return dataSubmitted
        }

        public override fun runJob(context: Context?) {
            // Sends the agreement serial id and the device id from the stored agreement details,
            // together with the edited names.
            ApiClientFactory.getExtendedClient().updateUserNames(
                StaticFileStore.getAgreementDetails().agreementSerialId,
                StaticFileStore.getAgreementDetails().deviceId, inputData!!
            ).enqueue(UpdateNameCallback(context))
        }

        private inner class UpdateNameCallback(private val context: Context?) :
            NetworkCallback<DefaultRestEntity>() {
            override fun onData(result: DefaultRestEntity) {
                Log.d("Tag", "updateName_onSuccess")
                this@UpdateNameFlow.updateSucceeded = true
                this@UpdateNameStep.proceedWith(NavigationAction.CONTINUE)
            }

            /**
             * A failure is reported as UPDATE_NAME. The flow exits only when the error dialog's
             * runnable runs, and updateSucceeded stays false, so the reload step cannot start.
             */
            override fun onRestError(error: DefaultRestError) {
                CrashReporter.dispatcher.report(CrashType.UPDATE_NAME)
                Log.d("Tag", "updateName_onFailure")
                ErrorHandler.showError(context, error,
                    NamedRunnable {
                        this@UpdateNameStep.proceedWith(NavigationAction.EXIT)
                    })
            }
        }
    }

    private inner class AgreementLoadStep : JobStep() {
        /**
         * Resets the success flag, so a later pass through the flow needs another successful
         * update before the reload runs.
         */
        override fun onDetached() {
            this@UpdateNameFlow.updateSucceeded = false
        }

        override fun canStart(): Boolean {
            return this@UpdateNameFlow.updateSucceeded
        }

        public override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient().getAgreementDetails(
                "",
                ""
            ).enqueue(AgreementLoadCallback(context))
        }

        private inner class AgreementLoadCallback(private val context: Context?) :
            NetworkCallback<AgreementDetailsResponse>() {
            /**
             * Replaces the stored agreement details with the fresh response before continuing.
             * Later reads of StaticFileStore then see the updated name.
             */
            override fun onData(result: AgreementDetailsResponse) {
                StaticFileStore.setAgreementDetails(result)
                this@AgreementLoadStep.proceedWith(NavigationAction.CONTINUE)
            }

            /**
             * A failure is reported as AGREEMENT_LOADING. The stored agreement details are left
             * unchanged.
             */
            override fun onRestError(error: DefaultRestError) {
                CrashReporter.dispatcher.report(CrashType.AGREEMENT_LOADING)
                Log.d("Tag", "updateName_onFailure")
                ErrorHandler.showError(context, error,
                    NamedRunnable { this@AgreementLoadStep.proceedWith(NavigationAction.EXIT) })
            }
        }
    }
}
