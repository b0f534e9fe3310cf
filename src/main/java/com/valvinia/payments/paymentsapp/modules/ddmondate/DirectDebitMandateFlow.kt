/*
 * Runs the approval of a direct-debit mandate order, a bitcom payment order, or both, as five
 * framed steps: order retrieval, combined approval, an add-card sub-flow, PIN entry, and
 * submission. The steps share mutable state on this activity: the retrieved response, the approval
 * request list, the password and the mandateSubmitted flag. They route by calling markCurrent on a
 * StepGuard, which isComplete and createView query through isBlocked. The retrieval step fills
 * approvalRequests according to the order type, and the PIN step stores the password. The
 * submission step builds its fragment only after both exist. Back paths return to the retrieval or
 * the combined screen, depending on whether the order type was rewritten to the combined-approval
 * code.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.approval.ApprovalRepository
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PaymentResultFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.AddCreditCardFlow
import com.valvinia.payments.paymentsapp.binding.FlowToolbarDetailBinding
import com.valvinia.payments.paymentsapp.bitgov.cancel.GenericRetrievalFragment
import com.valvinia.payments.paymentsapp.bitgov.cancel.GenericRetrievalResult
import com.valvinia.payments.paymentsapp.bitgov.cancel.SubscriptionKind
import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.repository.PaymentDataSource
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

/**
 * The order id, the transaction id and the return scheme are read from the bundle given at
 * construction. createArguments builds a bundle with the same keys.
 */
class DirectDebitMandateFlow(private val bundle: Bundle) : FramedFlowActivity() {

    /**
     * Assigned from the retrieval step's result, and null if that result is not this type. Later
     * steps may rewrite its orderType to 4 and back to 3.
     */
    private var directMandateResponse: DirectMandateAndOrBitcomResponse? = null
    /**
     * Set on every openReturnScheme call, whether or not an activity was started.
     */
    private var returnNavigated = false
    /**
     * Holds the PIN step's result. The PIN step's detach and an EXIT from the add-card sub-flow
     * clear it, and the submission step builds its fragment only while it is non-null.
     */
    private var password: String? = null
    /**
     * Set by the back paths and getStatus. While true, the retrieval step asks to be recreated.
     * Nothing in this class sets it back to false.
     */
    private var mandateSubmitted = false
    private var retrievalEnabled = true
    /**
     * Filled by the retrieval step's CONTINUE handling and wrapped into the approval request by
     * the submission step.
     */
    private val approvalRequests = ArrayList<DirectDebitMandateApprovalInnerModelRequest>()
    /**
     * Every step consults this guard, both to decide whether it is complete and to choose the
     * toolbar layout.
     */
    private val screens = StepGuard(FlowScreen.RETRIEVAL_SCREEN,
        FlowScreen.ADD_CREDIT_CARD_FLOW, FlowScreen.APPROVAL_SCREEN, FlowScreen.LOADING_DIALOG_SCREEN,
        FlowScreen.RETRIEVAL_SCREEN, FlowScreen.PASSWORD_SCREEN, FlowScreen.PASSWORD_SCREEN_ONLY_DD,
        FlowScreen.DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN
    )

    /**
     * These keys must match the ones written by createArguments, including the capital "ID" in
     * orderTransactionID.
     */
    private val returnScheme: String? = bundle.getString("returnScheme")
    private val orderId: String? = bundle.getString("orderId")
    private val orderTransactionId = bundle.getString("orderTransactionID")

    init {
        // The companion flag is shared by all instances, and each construction overwrites it. A
        // switch value of 1 enables it; any other value disables it.
        plasticCardSwitchEnabled = StaticFileStore.getAgreementDetails().plasticCardDetailsExistenceSwitch == 1
    }

    enum class FlowScreen {
        RETRIEVAL_SCREEN, PASSWORD_SCREEN, PASSWORD_SCREEN_ONLY_DD, ADD_CREDIT_CARD_FLOW,
        LOADING_DIALOG_SCREEN, APPROVAL_SCREEN, DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN
    }


    /**
     * The codes are compared with the response's orderType. Code 4 is never received from
     * retrieval: the flow writes it when a combined order is approved as a whole.
     */
    enum class OrderType(val code: Int) {
        DD_MANDATE(1),
        BITCOM(2),
        DD_MANDATE_AND_BITCOM(3),
        DD_MANDATE_AND_BITCOM_APPROVAL(4)
    }

    /**
     * Flow args
     *
     */
    companion object {
        @JvmStatic
        fun createArguments(
            orderId: String, orderTransactionID: String,
            returnScheme: String?
        ) = Bundle().apply {
            putString("orderTransactionID", orderTransactionID)
            putString("returnScheme", returnScheme)
            putString("orderId", orderId)
        }

        private var plasticCardSwitchEnabled = false
    }

    override fun isInteractive(): Boolean = true

    /**
     * Steps are registered in this order: retrieval, combined approval, add-card sub-flow, PIN,
     * submission.
     */
    override fun populateSteps() {
        // Each call appends to approvalRequests. The retrieval step's CONTINUE clears the list
        // first, so a second CONTINUE does not add the same serial id again. Nothing is added
        // when the response or its serial id is null.
        fun addBitcomApprovalRequest() {
            directMandateResponse?.bitComPaymentDetailsResponse?.eventSerialId?.let { id ->
                approvalRequests.add(
                    DirectDebitMandateApprovalInnerModelRequest(
                        orderItemId = id,
                        statusCode = "2"
                    )
                )
            }

        }

        // Mirrors the bitcom helper but uses the mandate serial id. Both helpers send status code
        // "2".
        fun addDirectDebitApprovalRequest() {
            directMandateResponse?.directDebitMandateDetailsResponse?.directDebitMandateSerialId?.let { id ->
                approvalRequests.add(
                    DirectDebitMandateApprovalInnerModelRequest(
                        orderItemId = id,
                        statusCode = "2"
                    )
                )
            }
        }

        // Retrieval step: its fragment receives the current directMandateResponse, so a rebuilt
        // fragment sees any orderType rewritten by later steps.
        addStep(object : FramedStepFlow<GenericRetrievalResult>() {
            // This step asks to be recreated only after a later step has set mandateSubmitted.
            override fun needsRecreate() = mandateSubmitted
            override fun getTitle() = "bitcom"

            override fun isComplete() = !screens.isBlocked(FlowScreen.RETRIEVAL_SCREEN)

            override fun detach() {
            }

            override fun getResultData(): Any = SubscriptionKind.BITCOM
            override fun createFragment(context: Context?): GenericRetrievalFragment? {
                // Without both order identifiers, no fragment is built.
                if (orderId != null && orderTransactionId != null) {

                    return GenericRetrievalFragment.newInstance(
                        PaymentDataSource.DirectDebitOrderDataSource(
                            orderId,
                            orderTransactionId,
                            directMandateResponse
                        )
                    )
                }
                return null
            }

            override fun handleResult(
                action: NavigationAction?,
                response: GenericRetrievalResult?
            ) {

                when (action) {
                    NavigationAction.CONTINUE -> {
                        // The list is cleared first so that repeated CONTINUE results rebuild it
                        // from the latest response.
                        approvalRequests.clear()
                        // A null response counts as checkbox 0, and directMandateResponse becomes
                        // null. A null orderType matches no code, so nothing is added and no
                        // screen is marked.
                        val retrievalFragmentResult = response?.checkBox ?: 0
                        directMandateResponse = response?.response as? DirectMandateAndOrBitcomResponse

                        // Example: orderType 1 yields one mandate request and the mandate-only PIN
                        // screen. Type 2 yields one bitcom request and the PIN screen. Type 3 with
                        // checkbox 0 is handled like type 2.
                        when (directMandateResponse?.orderType) {
                            OrderType.DD_MANDATE.code -> {
                                addDirectDebitApprovalRequest()
                                screens.markCurrent(FlowScreen.PASSWORD_SCREEN_ONLY_DD)
                            }
                            OrderType.BITCOM.code -> {
                                addBitcomApprovalRequest()
                                screens.markCurrent(FlowScreen.PASSWORD_SCREEN)
                            }
                            OrderType.DD_MANDATE_AND_BITCOM.code -> when (retrievalFragmentResult) {
                                0 -> {
                                    addBitcomApprovalRequest()
                                    screens.markCurrent(FlowScreen.PASSWORD_SCREEN)
                                }
                                // Checkbox 1 on a combined order rewrites the type to 4 and queues
                                // the mandate request, then the bitcom request, before routing to
                                // the combined approval screen.
                                1 -> {
                                    directMandateResponse?.orderType =
                                        OrderType.DD_MANDATE_AND_BITCOM_APPROVAL.code
                                    addDirectDebitApprovalRequest()
                                    addBitcomApprovalRequest()
                                    screens.markCurrent(
                                        FlowScreen.DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN
                                    )

                                }
                            }
                            else -> {
                            }
                        }

                    }
                    // CUSTOM opens the cancel confirmation instead of advancing.
                    NavigationAction.CUSTOM -> {
                        showCancelDialog(this.baseActivityFlow)
                    }
                    else -> {
                    }
                }
            }

        })

        // Combined approval step: it shows the same retrieval fragment over the response, which by
        // now carries type 4.
        addStep(object : FramedStepFlow<GenericRetrievalResult>() {
            override fun createFragment(context: Context?): GenericRetrievalFragment? {
                if (orderId != null && orderTransactionId != null) {
                    return GenericRetrievalFragment.newInstance(
                        PaymentDataSource.DirectDebitOrderDataSource(
                            orderId,
                            orderTransactionId,
                            directMandateResponse
                        )
                    )
                }
                return null
            }

            override fun getResultData(): Any = SubscriptionKind.MANDATE

            override fun detach() {
                // Restores the combined type 3, so a retrieval fragment rebuilt from this response
                // offers the checkbox choice again.
                directMandateResponse?.orderType = OrderType.DD_MANDATE_AND_BITCOM.code
            }

            // This step reports complete unless the guard reports the combined approval screen as
            // blocked.
            override fun isComplete() = !screens.isBlocked(FlowScreen.DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN)

            override fun handleResult(
                action: NavigationAction?,
                response: GenericRetrievalResult?
            ) {
                when (action) {
                    NavigationAction.BACK -> {
                        // Setting mandateSubmitted makes the retrieval step rebuild before the
                        // flow routes back to it.
                        mandateSubmitted = true
                        detach()
                        screens.markCurrent(FlowScreen.RETRIEVAL_SCREEN)
                    }
                    NavigationAction.CONTINUE -> {
                        // The combined approval goes to the bitcom PIN screen, which the toolbar
                        // fills from the bitcom details.
                        screens.markCurrent(FlowScreen.PASSWORD_SCREEN)
                    }
                    else -> {}
                }
            }

            fun isOptional() = true
        })

        // Add-card sub-flow step. It starts AddCreditCardFlow with a bundle built from the
        // password as it is at call time.
        addStep(object : FrameAwareFlow() {

            override fun resolveOutcome(
                action: NavigationAction?, response: Parcelable?
            ): ChildFlowStep.StepOutcome {
                var outcome = ChildFlowStep.StepOutcome.CONTINUE_FLOW
                when (action) {
                    // Reading status calls getStatus, which sets mandateSubmitted and routes back
                    // before the outcome is returned as CONTINUE_FLOW.
                    NavigationAction.BACK -> status
                    NavigationAction.CONTINUE -> {
                        screens.markCurrent(FlowScreen.PASSWORD_SCREEN_ONLY_DD)
                        retrievalEnabled = true
                    }
                    // EXIT only clears the password and still continues the flow.
                    NavigationAction.EXIT -> password = null
                    else -> {
                        // Any other action, including null, finishes the whole flow.
                        outcome = ChildFlowStep.StepOutcome.FINISH_FLOW
                    }
                }

                return outcome
            }

            // The switch is read fresh from the agreement details on each call rather than from
            // the companion flag.
            override fun needsRecreate() =
                StaticFileStore.getAgreementDetails().plasticCardDetailsExistenceSwitch == 1 && retrievalEnabled

            override fun createFlow() = AddCreditCardFlow(AddCreditCardFlow.bundleFor(password))
            override fun getFlowBundle() = AddCreditCardFlow.bundleFor(password)


            // Example: with orderType 4 this routes to the combined approval screen; with any
            // other value, or a null response, it routes to retrieval.
            override fun getStatus(): ToggleState {
                    mandateSubmitted = true
                    detach()
                    if (directMandateResponse?.orderType != OrderType.DD_MANDATE_AND_BITCOM_APPROVAL.code)
                        screens.markCurrent(FlowScreen.RETRIEVAL_SCREEN)
                    else
                        screens.markCurrent(FlowScreen.DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN)
                    return ToggleState.TRUE
                }
        })

        // PIN step: its fragment is rebuilt every time, and its result string becomes the
        // password.
        addStep(object : FramedStepFlow<String>() {

            fun isOptional() = false

            override fun getTitle(): String = this.baseActivityFlow.getString(R.string.transfer_password)

            // Example: a password of "1234" with either PIN screen not blocked returns true. A
            // null or empty password returns false whatever the guard reports.
            override fun isComplete(): Boolean {
                val passwordEntered = !password.isNullOrEmpty()

                if (passwordEntered && (!screens.isBlocked(FlowScreen.PASSWORD_SCREEN_ONLY_DD)
                            || !screens.isBlocked(FlowScreen.PASSWORD_SCREEN))
                ) {
                    return true
                }
                return false
            }

            // This has the same routing as the add-card step's getStatus, but here detach also
            // clears the password.
            override fun getStatus(): ToggleState {
                    mandateSubmitted = true
                    detach()
                    if (directMandateResponse?.orderType != OrderType.DD_MANDATE_AND_BITCOM_APPROVAL.code)
                        screens.markCurrent(FlowScreen.RETRIEVAL_SCREEN)
                    else
                        screens.markCurrent(FlowScreen.DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN)
                    return ToggleState.TRUE
                }

            override fun detach() {
                password = null
            }
            override fun getResultData(): Any = Any()

            override fun handleResult(
                action: NavigationAction?,
                response: String?
            ) {
                // The result is stored before branching, so BACK and EXIT keep it only until
                // detach clears it.
                password = response
                when (action) {
                    NavigationAction.CONTINUE -> {
                        // The submission step reads the password stored above when it builds its
                        // fragment.
                        screens.markCurrent(FlowScreen.LOADING_DIALOG_SCREEN)
                    }
                    NavigationAction.BACK -> {
                        detach()
                        if (directMandateResponse?.orderType != OrderType.DD_MANDATE_AND_BITCOM_APPROVAL.code) {
                            screens.markCurrent(FlowScreen.RETRIEVAL_SCREEN)
                        } else {
                            screens.markCurrent(FlowScreen.DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN)
                        }
                    }
                    // EXIT drops the password and opens the return scheme, if any, without going
                    // through the cancel dialog.
                    NavigationAction.EXIT -> {
                        detach()
                        openReturnScheme()
                    }
                    else -> {
                    }
                }
            }

            override fun needsRecreate() = true

            override fun createFragment(context: Context): FragmentPinCode? {
                return FragmentPinCode.factory.newFramedInstance()
            }
        })

        // Submission step: it sends approvalRequests and the password through a
        // PaymentResultFragment.
        addStep(object : FramedStepFlow<Any>() {
            override fun getResultData(): Any = Any()
            override fun isComplete() = !screens.isBlocked(FlowScreen.LOADING_DIALOG_SCREEN)
            // Any result, whatever the action, opens the return scheme and then exits the flow, in
            // that order.
            override fun handleResult(action: NavigationAction?, response: Any?) {
                openReturnScheme()
                this.advanceFlow(NavigationAction.EXIT)
            }

            override fun detach() {
            }

            override fun createFragment(context: Context?)
            : PaymentResultFragment? {
                // All three values must be non-null. The password check makes the later non-null
                // assertion hold.
                if (orderId != null && orderTransactionId != null && password != null) {
                    val approvalRepository = ApprovalRepository.DirectMandateApprovalRepository(
                        orderId, orderTransactionId,
                        DirectDebitMandateAndOrBitcomApprovalRequest(approvalRequests), password!!
                    )
                    return PaymentResultFragment.create(approvalRepository)
                }
                return null
            }

            // DISABLE is returned unconditionally, in contrast to the TRUE with back-routing in
            // the earlier steps.
            override fun getStatus(): ToggleState = ToggleState.DISABLE
        })
    }

    private fun handleBackClick(view: View) {
        baseActivityFlow.onBackPressed()
    }

    private fun handleCancelClick(view: View) {
        showCancelDialog(baseActivityFlow)
    }

    private fun openReturnScheme() {
        // A null scheme starts nothing. Any exception from parsing or starting the activity, such
        // as no app handling the URI, is swallowed, and the flag below is still set.
        try {
            returnScheme?.let {
                baseActivityFlow.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(it))
                )
            }
        } catch (e: Exception) {
        }
        returnNavigated = true
    }

    /**
     * The confirm button dismisses the dialog and exits the flow. The other button only dismisses
     * it.
     */
    private fun showCancelDialog(context: Context) {
        DialogFactory.createNewStyleDialog(context,
            R.drawable.ic_popup_exit,
            context.getString(R.string.direct_debit_mandate_should_cancel),
            null,
            context.getString(R.string.direct_debit_mandate_cancel_flow_descrip),
            DialogButton(context.getString(R.string.direct_debit_mandate_yes_cancel)) { di, which ->
                confirmCancel(di, which)
            },
            DialogButton(context.getString(R.string.direct_debit_mandate_no_continue)) { di, which ->
                dismissDialog(di, which)
            }, false
        ).show()
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Dismissing before advancing keeps the dialog from outliving the step that raised it.
     */
    private fun confirmCancel(di: DialogInterface, i: Int) {
        di.dismiss()
        advance(NavigationAction.EXIT)
    }

    /**
     * Builds a new toolbar on each call, laid out from whatever the guard reports at that moment.
     */
    override fun createView(context: Context?): View {
        val binding = FlowToolbarDetailBinding.inflate(LayoutInflater.from(context))
        val cardNumber = StaticFileStore.getAgreementDetails().defaultCard?.suffixPlasticCardNumber ?: ""


        // The retrieval and combined screens swap the back and cancel buttons. The combined check
        // runs second, so it wins when both report blocked.
        if (screens.isBlocked(FlowScreen.RETRIEVAL_SCREEN)) {
            binding.backButton.visibility = View.GONE
            binding.cancelButton.visibility = View.VISIBLE
        }
        if (screens.isBlocked(FlowScreen.DD_MANDATE_AND_BITCOM_APPROVAL_SCREEN)) {
            binding.backButton.visibility = View.VISIBLE
            binding.cancelButton.visibility = View.GONE
        }


        binding.backButton.setOnClickListener { view ->
            handleBackClick(view)
        }

        binding.cancelButton.setOnClickListener { view ->
            handleCancelClick(view)
        }

        // Password screen
        if (screens.isBlocked(FlowScreen.PASSWORD_SCREEN) && context != null) {
            // This branch runs after the visibility checks above, so cancel is hidden on the PIN
            // screen even if the retrieval check had shown it.
            binding.cancelButton.visibility = View.GONE
            binding.headerText.text = "תשלום לדלק"
            binding.leftText.text = baseActivityFlow.getString(
                R.string.qr_toolbar_cc_prefix, cardNumber
            )
            // The amount text is the currency sign resource with the bitcom request amount
            // appended, then passed through removeQuotes.
            var shekelsSign = baseActivityFlow.resources.getString(R.string.fragment_send_how_much_shakel_unicode)
            val requestAmount = directMandateResponse?.bitComPaymentDetailsResponse?.requestAmount
            shekelsSign += requestAmount
            binding.centerText.text = TextFormatter.removeQuotes(shekelsSign)

            val paymentName = directMandateResponse?.bitComPaymentDetailsResponse?.requestSubjectDescription
            binding.rightText.text = paymentName

            // Both dividers are made fully opaque and content-wide only on this screen.
            binding.dividerTop.alpha = 1f
            binding.dividerTop.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.dividerBottom.alpha = 1f
            binding.dividerBottom.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The mandate-only PIN screen shows the partner name in the title and the card suffix,
        // with no amount.
        if (screens.isBlocked(FlowScreen.PASSWORD_SCREEN_ONLY_DD) && context != null) {
            binding.cancelButton.visibility = View.GONE
            binding.headerText.text = baseActivityFlow.getString(
                R.string.direct_debit_mandate_passowrd_title, directMandateResponse?.partnerName
            )
            binding.leftText.text = baseActivityFlow.getString(
                R.string.qr_toolbar_cc_prefix, cardNumber
            )
        }
        return binding.root

    }

}
