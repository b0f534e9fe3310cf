/*
 * Runs a multi-step screen flow that answers one money request, identified by an event serial id,
 * an application id and an optional return URI scheme. populateSteps registers the steps in a
 * fixed order, and shared boolean fields in the class decide which steps run or count as complete.
 * First the server is called for the event, then the request details are loaded, which fills the
 * toolbar and the details screen. After that the user either accepts, going through PIN entry, the
 * card flow and a result screen, or refuses, which sends a refusal. Exits go through
 * openReturnScheme, which hands off to the return scheme and sets returned.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.BitcomAnalytics
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.approval.ApprovalRepository
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcomEventDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PaymentResultFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.TransferDecision
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.BitcomRequestedMoneyDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestDenyResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.dynatrace.android.callback.Callback

/**
 * The flow gets all its inputs from the bundle passed to the constructor; build that bundle with
 * createArguments so the keys match.
 */
class BitcomRequestFlow(bundle: Bundle) : FramedFlowActivity() {
    private val arguments = bundle

    /**
     * These three values are read once when the flow is constructed. The return scheme may be
     * null, and openReturnScheme then skips the intent.
     */
    private var eventSerialId = arguments.getString(ARG_EVENT_SERIAL_ID)
    private var applicationId = arguments.getString(ARG_APP_ID)
    private var returnScheme = arguments.getString(ARG_RETURN_SCHEME)

    /**
     * Stays null until RequestDetailsStep succeeds. The refusal and result steps dereference it
     * with !!, so they depend on that step having run first.
     */
    private var requestDetails: BitcomRequestedMoneyDetailsResponse? = null
    /**
     * Starts true so AcceptTransferStep can run. The step's callback sets it to false on both
     * success and error, so the call is made at most once per flow instance.
     */
    private var readyToSend = true
    /**
     * Set only by a successful accept call, and RequestDetailsStep can start only while it is
     * true.
     */
    private var transferSent = false
    private var accepted = false
    /**
     * Both checks of flowReady in the PIN and card steps react to it being false, and only the
     * card step's CONTINUE handling writes to it here, setting it to true.
     */
    private var flowReady = true
    /**
     * Holds the PIN from the PIN step. It is passed to AddCreditCardFlow and to the approval
     * request, and cleared by detach and by EXIT.
     */
    private var password: String? = null
    /**
     * Only the result step reads or resets this field, as part of its completion check.
     */
    private var approvalPending = false
    /**
     * Set by CLOSE_EVENT on the details screen or by confirming the cancel dialog. It enables
     * DenyRequestStep and blocks RequestDetailsStep.
     */
    private var denied = false
    /**
     * Set by openReturnScheme after the flow has handed off to the caller. DenyRequestStep will
     * not start once this is true, so the refusal is sent at most once.
     */
    private var returned = false

    companion object {
        private const val ARG_EVENT_SERIAL_ID = "eventSerialId"
        private const val ARG_APP_ID = "applicationId"
        private const val ARG_RETURN_SCHEME = "returnScheme"
        /**
         * Code used to look up the title and content of the cancel dialog through
         * StaticFileStore.getMutual().
         */
        private const val INT_ERROR_REFUSE_DIALOG_CODE = 1118

        /**
         * Builds the bundle that the constructor expects. returnScheme may be null and is stored
         * as is.
         */
        @JvmStatic
        fun createArguments(eventSerialId: String, applicationId: String, returnScheme: String?): Bundle =
                Bundle().also {
                    it.putString(ARG_EVENT_SERIAL_ID, eventSerialId)
                    it.putString(ARG_APP_ID, applicationId)
                    it.putString(ARG_RETURN_SCHEME, returnScheme)
                }
    }

    override fun forwardsScreenNames() = false

    override fun getName(): String = baseActivityFlow.getString(R.string.bitcom)

    /**
     * Order matters: accept call, details load, details screen, PIN, card flow, refusal job,
     * result screen. Each step's canStart or isComplete checks the shared fields to skip the
     * branches that do not apply.
     */
    override fun populateSteps() {
        addStep(AcceptTransferStep())
        addStep(RequestDetailsStep())
        addStep(object : FramedStepFlow<TransferDecision>() {
            override fun createFragment(context: Context?): BitcomEventDetailsFragment =
                    BitcomEventDetailsFragment.create()

            override fun getResultData(): BitcomRequestedMoneyDetailsResponse? = requestDetails

            // Accept counts only together with CONTINUE, while CLOSE_EVENT marks a refusal for any
            // action. Any other combination leaves both flags as they are, so the step stays
            // incomplete.
            override fun handleResult(action: NavigationAction?, result: TransferDecision) {
                when {
                    action == NavigationAction.CONTINUE && result == TransferDecision.ACCEPT_TRANSFER -> accepted = true
                    result == TransferDecision.CLOSE_EVENT -> denied = true
                }
            }

            // Uses a non-short-circuit or; both flags are plain booleans, so the result is the
            // same as with ||.
            override fun isComplete() = accepted or denied
            override fun canInterrupt(): Boolean = !locked
            // Only the acceptance is undone when the screen is detached; a refusal stays recorded.
            override fun detach() {
                accepted = false
            }

            override fun getTitle() = baseActivityFlow.getString(R.string.bitcom_details)
            // The handler always returns DISABLE, and the fragment must implement
            // OnBackPressListener; any other fragment fails the cast at runtime.
            override fun getStatus() = ToggleState.DISABLE.also { (fragment as OnBackPressListener).onBackPressed() }

            // The EMPTY transition type is passed to FlowAnimation.forType for this screen.
            override fun getTransition(context: Context?, animate: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.EMPTY)
            }
        })

        addStep(object : FramedStepFlow<String>() {
            override fun createFragment(context: Context?): FragmentPinCode =
                    FragmentPinCode.factory.newFramedInstance()

            // A null PIN leaves password null, so the step does not complete through this path.
            override fun handleResult(action: NavigationAction?, s: String?) {
                password = s
            }

            override fun detach() {
                password = null
            }

            override fun getResultData(): Any? = Any()

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcom_password)

            // The step also completes without a PIN once the request has been refused or the flow
            // has already returned to the caller, so those branches pass over it.
            override fun isComplete(): Boolean = password != null || denied || returned

            override fun needsRecreate(): Boolean = true

            override fun canInterrupt(): Boolean = false

            // While flowReady is false, asking for the status hands control back to the caller
            // through openReturnScheme before the default status is returned.
            override fun getStatus(): ToggleState {
                if (flowReady.not()) {
                    returned = true
                    openReturnScheme()
                }
                return super.getStatus()
            }
        })

        // Wraps AddCreditCardFlow as a nested flow. Both createFlow and getFlowBundle build their
        // bundle from the PIN held at that moment.
        addStep(object : FrameAwareFlow() {
            // let is called on the step itself only to give return@let a label. Any action other
            // than CONTINUE, BACK or EXIT, including null, leaves early with FINISH_FLOW, and the
            // three handled actions fall through to CONTINUE_FLOW.
            override fun resolveOutcome(action: NavigationAction?, parcelable: Parcelable?) = let {
                when (action) {
                    NavigationAction.CONTINUE -> {
                        if (!flowReady) {
                            denied = true
                        }
                        flowReady = true
                    }
                    NavigationAction.BACK -> detach()
                    NavigationAction.EXIT -> {
                        accepted = false
                        password = null
                    }
                    else -> return@let StepOutcome.FINISH_FLOW
                }
                StepOutcome.CONTINUE_FLOW

            }

            // Example: with plasticCardDetailsExistenceSwitch equal to 1 and flowReady true, this
            // returns true. With the switch at 0 it returns true only after a refusal or a return
            // to the caller.
            override fun needsRecreate() = (StaticFileStore.getAgreementDetails().plasticCardDetailsExistenceSwitch == 1 && flowReady) || denied || returned

            override fun canInterrupt(): Boolean = !locked

            override fun getStatus(): ToggleState {
                if (flowReady.not()) {
                    returned = true
                    openReturnScheme()
                }
                return super.getStatus()
            }

            override fun createFlow(): AddCreditCardFlow =
                    AddCreditCardFlow(AddCreditCardFlow.bundleFor(password))

            override fun getFlowBundle(): Bundle? = AddCreditCardFlow.bundleFor(password)
        })

        // Listed after the card flow but gated only by denied and returned, so a refusal from the
        // details screen or the cancel dialog reaches it without going through PIN entry.
        addStep(DenyRequestStep())

        addStep(object : FramedStepFlow<Any>() {
            override fun handleResult(action: NavigationAction?, s: Any?) {
                openReturnScheme()
            }

            // Builds the approval request from the loaded request serial id, the entered PIN and
            // the event id, and gives it to the result screen through an approval repository.
            override fun createFragment(context: Context?): PaymentResultFragment {
                val request = MoneyRequestApproveOrDenyRequest(
                        requestDetails!!.requestSerialId,
                        password,
                        eventSerialId)

                return PaymentResultFragment.create(ApprovalRepository
                        .MoneyRequestApprovalRepository(request))
            }

            override fun detach() {
                approvalPending = false
            }

            override fun getResultData(): Any? = Any()

            // All three flags have to be true at once for this step to count as complete.
            override fun isComplete(): Boolean = approvalPending && denied && returned

            override fun getStatus() = ToggleState.DISABLE
        })
    }

    /**
     * Builds the toolbar once from the current payerName, amount and reason fields, which
     * RequestDetailsStep fills. Each value that is missing is hidden with alpha 0 and an empty
     * text rather than removed from the layout.
     */
    @SuppressLint("SetTextI18n")
    override fun createView(context: Context?) =
            LayoutInflater.from(context).inflate(R.layout.flow_toolbar_linear_detail, null, false).apply {
                findViewById<View>(R.id.flow_toolbar_back_button).setOnClickListener(::onBackClickWrapper)
                findViewById<View>(R.id.flow_toolbar_cancel_button).setOnClickListener(::onCloseClickWrapper)
                val headerTitle: TextView = findViewById(R.id.flow_toolbar_header)

                headerTitle.text = context!!.getString(R.string.flow_transfer_title)

                val headerContainer = findViewById<ViewGroup>(R.id.flow_toolbar_header_container)
                val header2: TextView = headerContainer.findViewById(R.id.flow_toolbar_header_2)

                // A null name and an empty name both hide the second header line; only a non-empty
                // name shows "to" plus the name.
                payerName?.let {
                    if (it.isNotEmpty()) {
                        header2.text = baseActivityFlow.getString(R.string.to, payerName)
                        header2.alpha = 1f
                    } else {
                        header2.text = ""
                        header2.alpha = 0f
                    }
                } ?: run {
                    header2.text = ""
                    header2.alpha = 0f
                }


                val textView0: TextView = findViewById(R.id.linear_toolbar_text_0)

                // Shows the default card's number suffix when the agreement has a default card,
                // and hides this text otherwise.
                StaticFileStore.getAgreementDetails().defaultCard?.let {
                    textView0.text = baseActivityFlow.getString(R.string.qr_toolbar_cc_prefix, it.suffixPlasticCardNumber)
                    textView0.alpha = 1f
                } ?: run {
                    textView0.text = ""
                    textView0.alpha = 0f
                }

                val textView1: TextView = findViewById(R.id.linear_toolbar_text_1)
                amount?.let {
                    textView1.text =
                            TextFormatter.shrinkFirstChar(
                                    FormatUtils.formatWithCurrencySymbol(context, it))
                    textView0.contentDescription = context.getString(R.string.accessibility_amount)
                    textView1.alpha = 1f
                    // divider_0 is shown only when both the card text and the amount are visible.
                    // Example: no default card and an amount of 50 makes textView0's alpha 0, so
                    // the divider collapses to width 0.
                    if (textView0.alpha == 1f) {
                        findViewById<View>(R.id.linear_toolbar_divider_0).also { v->
                            v.alpha = 1f
                            v.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                        }
                    } else {
                        findViewById<View>(R.id.linear_toolbar_divider_0).also { v->
                            v.alpha = 0f
                            v.layoutParams.width = 0
                        }
                    }
                } ?: run {
                    textView1.text = ""
                    textView1.alpha = 0f
                    findViewById<View>(R.id.linear_toolbar_divider_0).also { v->
                        v.layoutParams.width = 0
                        v.alpha = 0f
                    }
                }

                findViewById<TextView>(R.id.linear_toolbar_text_2).also {
                    // When a reason is present it is also read out by accessibility services after
                    // the "reason for" prefix, and divider_1 is expanded to its wrapped width.
                    reason?.let { reason ->
                        it.text = reason
                        it.alpha = 1f
                        it.contentDescription = context.getString(R.string.accessibility_reason_for) + " " + reason
                        findViewById<View>(R.id.linear_toolbar_divider_1).also { dv ->
                            dv.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                            dv.alpha = 1f
                        }
                    } ?: run {
                        it.text = ""
                        it.alpha = 0f
                        findViewById<View>(R.id.linear_toolbar_divider_1).also { dv ->
                            dv.layoutParams.width = 0
                            dv.alpha = 0f
                        }
                    }
                }
            }

    /**
     * This flow sends its screen names to analytics itself, as forwardsScreenNames passes none to a
     * parent flow.
     */
    override fun tracksScreenNames() = true

    /**
     * These are written by RequestDetailsCallback and read by createView, so the toolbar shows
     * them only if it is built after the details have loaded.
     */
    private var amount: String? = null
    private var reason: String? = null
    private var payerName: String? = null
    /**
     * Read by the canInterrupt overrides of the details and card steps.
     */
    private var locked = false

    /**
     * The details step casts its fragment to this interface and calls it from getStatus, so the
     * details fragment must implement it.
     */
    interface OnBackPressListener {
        fun onBackPressed(): Boolean
    }

    /**
     * Records the abandonment against the current step name, then hands the back press to the
     * hosting activity.
     */
    private fun onBackClick(view: View) {
        ScreenAnalytics.instance.trackAbandonment(getCurrentStepName(), baseActivityFlow.getString(R.string.analytic_back))
        baseActivityFlow.onBackPressed()
    }

    /**
     * Closing does not leave the flow right away; it records the abandonment and asks for
     * confirmation in the cancel dialog.
     */
    private fun onCloseClick(view: View) {
        ScreenAnalytics.instance.trackAbandonment(getCurrentStepName(), baseActivityFlow.getString(R.string.analytic_close))
        showCancelDialog()

    }

    /**
     * First step of the flow: it shows progress and sends the event and application id along with
     * the agreement id and session token.
     */
    inner class AcceptTransferStep : JobStep() {
        override fun onDetached() {}

        override fun canStart() = readyToSend

        override fun runJob(context: Context?) {
            baseActivityFlow.showProgress()
            ApiClientFactory.getExtendedClient().updateBizEventMembers(StaticFileStore.getAgreementDetails().agreementSerialId,
                    PaymentsApp.getSessionToken(),
                    eventSerialId,
                    applicationId, DummyRequest()).enqueue(AcceptTransferCallback(context))
        }

        inner class AcceptTransferCallback(private val context: Context?) : NetworkCallback<DefaultRestEntity>() {

            /**
             * Both flags are cleared so neither this step nor RequestDetailsStep runs again. The
             * error dialog's action returns to the caller and exits the flow.
             */
            override fun onRestError(error: DefaultRestError?) {
                baseActivityFlow.hideProgress()
                readyToSend = false
                transferSent = false
                ErrorHandler.showError(context, error, NamedRunnable { exitFlow(this@BitcomRequestFlow, this@AcceptTransferStep) })
            }

            /**
             * readyToSend is cleared even on success so the call is not repeated if the flow
             * passes this step again.
             */
            override fun onData(data: DefaultRestEntity?) {
                baseActivityFlow.hideProgress()
                transferSent = true
                readyToSend = false
                proceedWith(NavigationAction.CONTINUE)
            }

            /**
             * The same exit pattern appears in each job callback: hand off to the caller first,
             * then end the step with EXIT.
             */
            private fun exitFlow(flow: BitcomRequestFlow, step: AcceptTransferStep) {
                flow.openReturnScheme()
                step.proceedWith(NavigationAction.EXIT)
            }
        }
    }

    inner class RequestDetailsStep : JobStep() {
        override fun onDetached() {}

        /**
         * Runs only after a successful accept call and only while the request has not been
         * refused.
         */
        override fun canStart() = transferSent && !denied

        override fun runJob(context: Context?) {
            baseActivityFlow.showProgress()
            ApiClientFactory.getExtendedClient().getBitcomRequestedMoneyDetails(StaticFileStore.getAgreementDetails().agreementSerialId,
                    StaticFileStore.getAgreementDetails().deviceId,
                    eventSerialId).enqueue(RequestDetailsCallback(context))
        }

        inner class RequestDetailsCallback(private val context: Context?) : NetworkCallback<BitcomRequestedMoneyDetailsResponse>() {

            override fun onRestError(error: DefaultRestError?) {

                // Reports a BITCOM crash type to CrashReporter before showing the error.
                CrashReporter.dispatcher.report(CrashReporter.CrashType.BITCOM)

                baseActivityFlow.hideProgress()
                transferSent = false
                ErrorHandler.showError(context, error, NamedRunnable { exitFlow(this@BitcomRequestFlow, this@RequestDetailsStep) })
            }

            /**
             * A null body throws at the !!. On success, the fields filled here feed the toolbar
             * and the details screen through getResultData.
             */
            override fun onData(flowRequestedMoneyDetails: BitcomRequestedMoneyDetailsResponse?) {
                baseActivityFlow.hideProgress()
                requestDetails = flowRequestedMoneyDetails
                payerName = flowRequestedMoneyDetails!!.fullName
                reason = flowRequestedMoneyDetails.requestSubjectDescription
                amount = flowRequestedMoneyDetails.requestAmountFormatted
                proceedWith(NavigationAction.CONTINUE)
            }

            private fun exitFlow(flow: BitcomRequestFlow, step: RequestDetailsStep) {
                flow.openReturnScheme()
                step.proceedWith(NavigationAction.EXIT)
            }
        }
    }

    /**
     * Wraps the click handler between Callback.onClick_ENTER and onClick_EXIT. The finally block
     * makes sure EXIT runs even if the handler throws.
     */
    private fun onBackClickWrapper(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onBackClick(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun onCloseClickWrapper(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onCloseClick(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    /**
     * The dialog's title and content come from the error entry for INT_ERROR_REFUSE_DIALOG_CODE.
     * The refuse button leads to onRefuseConfirmed and the other button to onRegretRefuse.
     */
    private fun showCancelDialog() {
        DialogFactory.createOrangePinkTitleDialog(
                baseActivityFlow,
                baseActivityFlow.getString(R.string.base_dialog_buttons_cancel_title),
                StaticFileStore.getMutual().getErrorWithTitleForCode(INT_ERROR_REFUSE_DIALOG_CODE).title,
                StaticFileStore.getMutual().getErrorWithTitleForCode(INT_ERROR_REFUSE_DIALOG_CODE).content,
                DialogButton(R.layout.dialog_colorful_alpha_button, baseActivityFlow.getString(R.string.bitcom_refuse_request), ::onRefuseConfirmed),
                DialogButton(R.layout.dialog_colorful_bold_button, baseActivityFlow.getString(R.string.bitcom_regret_refuse), ::onRegretRefuse),
                false).show()
    }

    /**
     * Marks the request as refused and advances the flow, so the later steps see denied and
     * DenyRequestStep sends the refusal.
     */
    private fun onRefuseConfirmed(dialog: DialogInterface, index: Int) {
        dialog.dismiss()
        denied = true
        BitcomAnalytics.instance.trackPaymentRefuseFinish()
        advance(NavigationAction.CONTINUE)
    }

    /**
     * Only records the choice and closes the dialog; the flow state does not change.
     */
    private fun onRegretRefuse(dialog: DialogInterface, index: Int) {
        BitcomAnalytics.instance.trackPaymentNotRefuseFinish()
        dialog.dismiss()
    }

    /**
     * Any exception from starting the ACTION_VIEW intent is ignored. returned is set afterward in
     * every case, including when returnScheme is null.
     */
    private fun openReturnScheme() {
        try {
            if (returnScheme != null)
                baseActivityFlow.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(returnScheme)))
        } catch (t: Exception) {
        }
        returned = true
    }

    /**
     * Sends the refusal to the server with a null PIN once the user has refused and the flow has
     * not yet returned.
     */
    inner class DenyRequestStep : JobFlowBase() {

        /**
         * Example: after the cancel dialog, denied is true and returned is false, so the step
         * runs. Its success path calls openReturnScheme, which sets returned and stops it from
         * starting again.
         */
        override fun canStart() = denied && !returned

        override fun runJob(context: Context?) {
            val requestApproveOrDenyRequest = MoneyRequestApproveOrDenyRequest(
                    requestDetails!!.requestSerialId,
                    null,
                    eventSerialId)

            ApiClientFactory.getExtendedClient()
                    .refuseMoneyRequest(
                            StaticFileStore.getAgreementDetails().agreementSerialId,
                            PaymentsApp.getSessionToken(),
                            requestApproveOrDenyRequest)
                    .enqueue(DenyRequestCallback())
        }

        override fun onDetached() {}

        inner class DenyRequestCallback : NetworkCallback<MoneyRequestDenyResponse>() {
            /**
             * On success the flow returns to the caller and exits. Unlike the other job steps, no
             * progress indicator is shown or hidden here.
             */
            override fun onData(creditResponse: MoneyRequestDenyResponse) {
                openReturnScheme()
                proceedWith(NavigationAction.EXIT)
            }

            /**
             * The error dialog's action also returns to the caller and exits, so a failed refusal
             * still ends the flow.
             */
            override fun onRestError(error: DefaultRestError) {
                ErrorHandler.showError(activity, error, NamedRunnable { exitFlow(this@BitcomRequestFlow, this@DenyRequestStep) })
            }

            private fun exitFlow(flow: BitcomRequestFlow, step: DenyRequestStep) {
                flow.openReturnScheme()
                step.proceedWith(NavigationAction.EXIT)
            }
        }
    }
}
