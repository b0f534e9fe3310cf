/*
 * Runs a framed multi-step flow titled "switch card". It first collects a password through a
 * pin-code fragment, then sends an update-credit-card request for the given payment mean, then
 * reloads agreement details into StaticFileStore, and in debug mode finally shows a
 * connection-test dialog sequence. The steps share the outer password field: the first step writes
 * it, and both network steps can only start once it is non-null. Each job step moves the flow on
 * from its network callback, with CONTINUE on success and EXIT after an error dialog.
 */
package com.valvinia.payments.paymentsapp.pincode

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.creditcard.model.network.request.UpdateCreditCardDetailsRequest
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class SwitchCardFlow(bundle: Bundle) : FramedFlowActivity() {

    companion object {
        /**
         * Builds the Bundle this flow's constructor reads; pin may be null and is stored as given.
         */
        fun create(pin: String? = null, paymentMeanSerialId: String): Bundle {
         return Bundle().apply {
             putString("paymentMeanSerialId", paymentMeanSerialId)
             putString("pin", pin)
         }
        }
    }

    /**
     * A bundle without paymentMeanSerialId yields an empty string, so the update request never
     * gets a null id.
     */
    private val paymentMeanSerialId = bundle.getString("paymentMeanSerialId") ?: ""

    /**
     * Inflates the toolbar with no parent, centres the title, hides the extra view and action
     * button, and pads it 20 dp top and bottom; with a null context the background color is left
     * unset.
     */
    override fun createView(context: Context?): View {
        val toolbar  = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)

        toolbar.findViewById<BnhpTextView>(ViewIds.toolbarTitle).gravity = Gravity.CENTER

        context?.let { toolbar.setBackgroundColor(ContextCompat.getColor(it, R.color.tool_bar)) }
        toolbar.findViewById<View>(ViewIds.toolbarExtraView).visibility = View.GONE
        toolbar.setPadding(
            toolbar.paddingLeft,
            DisplayUtils.dpToPxSystem(20),
            toolbar.paddingRight,
            DisplayUtils.dpToPxSystem(20)
        )
        toolbar.findViewById<ImageView>(ViewIds.toolbarBackButton).setOnClickListener(View.OnClickListener {
            // Sends the back press through the flow's navigation as a BACK action.
            advance(NavigationAction.BACK)
        })
        toolbar.findViewById<ImageButton>(ViewIds.toolbarActionButton).visibility = View.GONE
        toolbar.findViewById<BnhpTextView>(ViewIds.toolbarTitle).text = activity.getString(R.string.switch_card)
        return toolbar
    }

    /**
     * Steps run in the order they are added: password entry, card update, agreement reload, then
     * the debug-only connection test.
     */
    override fun populateSteps() {
        addStep(object : FramedStepFlow<String?>() {
            override fun createFragment(context: Context?): FragmentPinCode {
                return FragmentPinCode.Factory().newFramedInstance()
            }

            override fun handleResult(navigationAction: NavigationAction?, result: String?) {
                // Keeps the entered value for UpdateCardStep's request; a null result leaves
                // isComplete false, so the step is not done.
                password = result
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.password)

            override fun isComplete(): Boolean = password != null

            // Returns a fresh empty object; the password travels through the outer field instead.
            override fun getResultData(): Any = Object()

            override fun detach() {}

        })
        addStep(UpdateCardStep())
        addStep(AgreementStep())

        if (AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.MODE_DEBUG) { // system test screen
            addStep(ConnectionTestStep())
        }
    }

    /**
     * Shared between steps: written by the pin-code step, sent by UpdateCardStep, and checked by
     * canStart in both network steps.
     */
    private var password: String? = null

    /**
     * Sends the current password and paymentMeanSerialId with defaultInformationTypeSwitch set,
     * and moves the flow on only from its callback.
     */
    private inner class UpdateCardStep: JobFlowBase() {
        public override fun runJob(context: Context) {
            ApiClientFactory.getExtendedClient().updateCreditCardDetails(
                UpdateCreditCardDetailsRequest(
                    currentPassword = password,
                    paymentMeanSerialId = paymentMeanSerialId,
                    defaultInformationTypeSwitch = true
                )
            ).enqueue(UpdateCardCallback(context))
        }

        public override fun canStart(): Boolean {
            return password != null
        }

        public override fun onDetached() {}

        private inner class UpdateCardCallback(private val context: Context) : NetworkCallback<DefaultRestEntity?>() {
            /**
             * On a server error, shows the error and exits the whole flow once the dialog action
             * runs, so AgreementStep is never reached.
             */
            override fun onRestError(error: DefaultRestError?) {
                ErrorHandler.showError(
                    context, error,
                    NamedRunnable(Runnable { proceedWith(NavigationAction.EXIT) })
                )
            }

            override fun onData(e: DefaultRestEntity?) {
                proceedWith(NavigationAction.CONTINUE)
            }
        }
    }
    /**
     * Reloads agreement details and caches them in StaticFileStore before the flow continues; it
     * also waits for a password even though this request does not send one.
     */
    private inner class AgreementStep : JobFlowBase() {
        override fun runJob(context: Context) {
            ApiClientFactory.getExtendedClient().getAgreementDetails("","")
                .enqueue(AgreementCallback(context))
        }

        override fun canStart(): Boolean {
            return password != null
        }

        override fun onDetached() {}

        private inner class AgreementCallback(private val context: Context) : NetworkCallback<AgreementDetailsResponse>() {
            override fun onRestError(error: DefaultRestError) {
                // Hides the progress indicator before the error dialog appears.
                baseActivityFlow.hideProgress()
                ErrorHandler.showError(
                    context,
                    error,
                    NamedRunnable { proceedWith(NavigationAction.EXIT) }
                )
            }

            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                proceedWith(NavigationAction.CONTINUE)
            }
        }

    }

    /**
     * Shows an internet-connection error dialog; two seconds after its action fires, it shows a
     * system-test dialog whose action continues the flow.
     */
    private class ConnectionTestStep : JobFlowBase() {
        override fun runJob(context: Context) { // open popup internet connection error
            DialogFactory.handleConnectionError(context, DialogFactory.ConnectionErrorType.INTERNET_CONNECTION, DialogFactory.DialogActionListener {
                // Show the system test dialog 2 seconds later
                Handler().postDelayed({
                    DialogFactory.handleConnectionError(context, DialogFactory.ConnectionErrorType.SYSTEM_TEST, DialogFactory.DialogActionListener {
                        proceedWith(NavigationAction.CONTINUE)
                    })
                }, 2 * 1000L)
            })
        }

        /**
         * Repeats the debug-mode check from populateSteps, so this step will not start in any
         * other mode.
         */
        override fun canStart(): Boolean {
            return AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.MODE_DEBUG
        }

        override fun onDetached() {}
    }

}
