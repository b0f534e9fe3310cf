/*
 * Removes a saved payment card after PIN entry, then refreshes the stored agreement details. The
 * steps run in order: PIN fragment, removeCreditCard call, agreement reload and, in debug
 * configuration only, a connection-dialog check. A StepGuard that starts at PIN_CODE controls
 * which steps may run. Each successful step moves the guard with markCurrent, and each later step
 * checks it with isBlocked in isComplete or canStart. The PIN entered is kept in pin and sent in
 * the delete request. A REST error in either network job shows an error dialog whose action exits
 * the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.entities.server.request.DeleteRequestData
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.DeletePaymentMeanResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.CrashReporter

class DeleteCreditCardFlow(bundle: Bundle) : FramedFlowActivity() {

    /**
     * Falls back to an empty string when the bundle has no id, so construction never throws here.
     */
    private val paymentMeanSerialId: String = bundle.getString("paymentMeanSerialId") ?: ""

    /**
     * Starts at PIN_CODE and lists the two later steps; the PIN result and the delete callback
     * move it forward in that order with markCurrent.
     */
    private val guard = StepGuard(Step.PIN_CODE, arrayOf(Step.DELETE_CREDIT_CARD,
                                                                Step.RELOAD_AGREEMENT))
    private var pin: String? = null

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)

        view.findViewById<TextView>(R.id.toolbar_header).setText(R.string.delete_credit_card_title)
        // The back button is hidden, so cancel is the only toolbar way out.
        view.findViewById<ImageView>(R.id.back_button).visibility = View.GONE
        view.findViewById<ImageButton>(R.id.cancel_button).setOnClickListener {
            onCancel(it)
        }
        return view
    }

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.delete_credit_card_pop_up)
    }

    /**
     * Step order matters: each job's canStart depends on guard state that the step before it sets.
     */
    override fun populateSteps() {
        addStep(object : FramedStepFlow<String>() {
            override fun needsRecreate(): Boolean {
                return true
            }

            override fun createFragment(context: Context?): FragmentPinCode? {
                return FragmentPinCode.factory.newFramedInstance()
            }

            override fun detach() {
                //no-op
            }

            // The PIN step reports that it cannot be interrupted.
            override fun canInterrupt(): Boolean {
                return false
            }

            override fun isComplete(): Boolean {
                // Complete once the guard no longer reports PIN_CODE as blocked, which depends on
                // handleResult having called markCurrent.
                return !this@DeleteCreditCardFlow.guard.isBlocked(Step.PIN_CODE)
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.delete_credit_card_pop_up_password)
            }

            override fun getResultData(): Any {
                return Any()
            }

            // In FRAME mode, leaving the PIN step uses an exit fade; in other modes the default
            // transition applies.
            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return if (this.stepFrameMode == FrameFlowFragment.FrameMode.FRAME) {
                    FlowAnimation.forType(FlowTransitionType.EXIT_FADE)
                } else {
                    super.getTransition(context, forward)
                }
            }

            override fun handleResult(resultCode: NavigationAction?, result: String) {
                // Only CONTINUE stores the PIN and moves the guard to DELETE_CREDIT_CARD; any
                // other result leaves pin and the guard as they were.
                if(resultCode == NavigationAction.CONTINUE) {
                    this@DeleteCreditCardFlow.pin = result
                    guard.markCurrent(Step.DELETE_CREDIT_CARD)
                }
            }

        })
        addStep(DeleteCardStep())
        addStep(ReloadAgreementStep())

        if (AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.MODE_DEBUG) {
            addStep(DebugCheckStep())
        }
    }

    private fun onCancel(view : View) {
        advance(NavigationAction.EXIT)
    }

    override fun tracksScreenNames(): Boolean {
        return true
    }

    inner class DeleteCardStep : JobStep() {
        override fun runJob(context: Context?) {
            // Sends the agreement serial id, the session token, and a DeleteRequestData holding
            // the entered PIN and the card id.
            ApiClientFactory.getExtendedClient().removeCreditCard(
                    StaticFileStore.getAgreementDetails().agreementSerialId,
                    PaymentsApp.getSessionToken(),
                    DeleteRequestData(pin, paymentMeanSerialId)
            ).enqueue(DeleteCardCallback(context))
        }

        override fun canStart(): Boolean {
            // Runs only while the guard reports DELETE_CREDIT_CARD as blocked, the state
            // handleResult sets after a confirmed PIN.
            return guard.isBlocked(Step.DELETE_CREDIT_CARD)
        }

        override fun onDetached() { }

        inner class DeleteCardCallback(private val context: Context?) : NetworkCallback<DeletePaymentMeanResponse>() {
            override fun onRestError(error: DefaultRestError) {
                // Reports the failure to CrashReporter first, then shows the error; the dialog's
                // action exits this step.
                CrashReporter.report(CrashReporter.CrashType.DELETE_CREDIT_CARD_FAILD)
                ErrorHandler.showError(context, error, NamedRunnable(Runnable {
                    exitStep()
                }))
            }

            override fun onData(result: DeletePaymentMeanResponse) {
                this@DeleteCreditCardFlow.setName(this@DeleteCardStep.baseActivityFlow.getString(R.string.delete_credit_card_pop_up_success))
                // The guard moves to RELOAD_AGREEMENT before proceedWith, so the reload step's
                // canStart sees the new state when the flow advances.
                guard.markCurrent(Step.RELOAD_AGREEMENT)
                proceedWith(NavigationAction.CONTINUE)
            }

            private fun exitStep() {
                this@DeleteCardStep.proceedWith(NavigationAction.EXIT)
            }

        }

    }

    inner class ReloadAgreementStep : JobFlowBase() {
        override fun runJob(context: Context?) {
            // Fetches agreement details; on success the reply replaces what StaticFileStore holds.
            ApiClientFactory.getExtendedClient().getAgreementDetails(
                    "", "").enqueue(ReloadAgreementCallback(context))
        }

        override fun onDetached() {

        }

        override fun canStart(): Boolean {
            return guard.isBlocked(Step.RELOAD_AGREEMENT)
        }

        inner class ReloadAgreementCallback(private val context: Context?) : NetworkCallback<AgreementDetailsResponse>() {
            override fun onRestError(error: DefaultRestError) {
                // Progress is hidden before the error dialog opens, and the dialog's only action
                // exits the step.
                baseActivityFlow.hideProgress()
                val actions = arrayOf(NamedRunnable(Runnable { exitStep() }))
                ErrorHandler.showError(context, error, *actions)
            }

            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                // Stored before continuing, so code reading StaticFileStore.getAgreementDetails
                // afterwards gets the refreshed details.
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                baseActivityFlow.hideProgress()
                proceedWith(NavigationAction.CONTINUE)
            }

            private fun exitStep() {
                this@ReloadAgreementStep.proceedWith(NavigationAction.EXIT)
            }
        }
    }


    /**
     * Debug-only step: it shows an internet-connection dialog and then a system-test dialog, and
     * continues only after the second dialog's callback.
     */
    class DebugCheckStep : JobFlowBase() {
        override fun runJob(context: Context?) {
            DialogFactory.handleConnectionError(context, DialogFactory.ConnectionErrorType.INTERNET_CONNECTION) {
                postSystemTest(context)
            }
        }

        private fun postSystemTest(context: Context?) {
            // Handler() with no argument posts to the Looper of the calling thread; the
            // system-test dialog opens 2000 ms after the first dialog's callback.
            Handler().postDelayed({ showSystemTest(context) }, 2000)
        }

        private fun showSystemTest(context: Context?) {
            DialogFactory.handleConnectionError(context, DialogFactory.ConnectionErrorType.SYSTEM_TEST) {
                proceedWith(NavigationAction.CONTINUE)
            }
        }

        override fun canStart(): Boolean {
            // Repeats the configuration check made in populateSteps, so the step will not start
            // outside debug mode.
            return AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.MODE_DEBUG
        }

        override fun onDetached() {
            // no-op
        }
    }

    /**
     * The order matches the order in which populateSteps adds the PIN, delete and reload steps.
     */
    enum class Step {
        PIN_CODE,
        DELETE_CREDIT_CARD,
        RELOAD_AGREEMENT;
    }

    companion object {
        fun newArgs(paymentMeanSerialId: String) : Bundle {
            val bundle = Bundle()
            // The key must match the one the constructor reads; a mismatch would leave
            // paymentMeanSerialId empty.
            bundle.putString("paymentMeanSerialId", paymentMeanSerialId)
            return bundle
        }
    }

}
