/*
 * Runs the QR payment request as a fixed sequence of steps built in populateSteps: limit loading
 * and limit error, optional account selection, amount, reason, optional account setup, QR
 * generation, QR state and the success screen. The steps share the flow's fields. Each step writes
 * its result into a field in handleResult, reports completion from that field and clears it in
 * detach, and later steps read earlier fields to build their arguments. createView draws a toolbar
 * that summarises the chosen account, amount and reason and hides empty parts. createSuccessData
 * turns the final QR state into the lines, items and buttons of the success screen.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.accessibility.ClickableLinearLayout
import com.valvinia.payments.base.bl.success.ButtonType
import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec
import com.valvinia.payments.base.bl.success.SuccessData
import com.valvinia.payments.base.bl.success.SuccessItem
import com.valvinia.payments.base.bl.success.SuccessLine
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.contactsloader.ContactsLoaderService
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendAmountFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GenerateQrFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.QrTransferStatusFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.TransferForWhatFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.QrStateResult
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.app.model.Money
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.entities.server.response.qr.CreateQRRequestResponse
import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetQRStateResponse
import com.valvinia.payments.paymentsapp.accountselection.BankSelectionFragment
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.LoaderPreset
import java.util.ArrayList

/**
 * Flow that creates a QR payment request: loads the transfer limits, picks the account, the amount
 * and the reason, generates the QR, waits for its state and ends on the success screen.
 */
class QrRequestFlow(args: Bundle) : FramedFlowActivity() {

    companion object {
        /**
         * Bundle keys read by initializePassedData; a missing key leaves its field null.
         */
        private const val ARG_TARGET_ACCOUNT = "mtaba"
        private const val ARG_EXTRA_TEXT = "mtapa"
        private const val ARG_HOW_MUCH = "mtahm"
        private const val ARG_WHY = "mtaw"
        /**
         * Maximum reason length handed to the reason fragment.
         */
        private const val MAX_WHY_CHARACTERS = 26
    }

    /**
     * Set by the QR generation step and read by the status step for the event serial id.
     */
    private var networkResponse: CreateQRRequestResponse? = null
    /**
     * Set by the status step; the success step and createSuccessData dereference it with !!.
     */
    private var qrStateResponse: GetQRStateResponse? = null

    /**
     * Turns true once the success step's status is queried or its result arrives. From then on the
     * account and amount steps refuse interruption, and the success step's empty detach never
     * resets it.
     */
    private var successShown = false

    /**
     * Controls whether the reason step can be interrupted: the QR generation step clears it on
     * BACK, and a new reason result sets it again.
     */
    private var whyAvailable = true

    private var mTargetBankAccout: P2pAgreementAccountDeailsDataItem? = null
    private var extraText: String? = null
    private var mHowMuch: Money? = null
    private var mWhy: String? = null

    /**
     * The constructor Bundle is read here, filling the fields that populateSteps and createView
     * test.
     */
    init {
        initializePassedData(args)
    }

    private fun initializePassedData(savedInstanceState: Bundle) {
        mTargetBankAccout = savedInstanceState.getParcelable(ARG_TARGET_ACCOUNT)
        val extraText = savedInstanceState.getString(ARG_EXTRA_TEXT)
        this.extraText = extraText
        mHowMuch = savedInstanceState.getParcelable(ARG_HOW_MUCH)
        val why = savedInstanceState.getString(ARG_WHY)
        this.mWhy = why
    }

    /**
     * Builds the toolbar: back and cancel buttons wired to goBack and exitFlow, the title, and
     * three text slots for account, amount and reason separated by two dividers. A slot with no
     * value is made invisible with alpha 0, and its divider is also collapsed to width 0 so hidden
     * parts leave no gap.
     */
    override fun createView(context: Context): View {
        val container =
            LayoutInflater.from(context).inflate(R.layout.flow_toolbar_linear_detail, null, false)
        container.findViewById<ImageView>(R.id.flow_toolbar_back_button).setOnClickListener { goBack(it) }
        container.findViewById<ImageButton>(R.id.flow_toolbar_cancel_button).setOnClickListener { exitFlow(it) }
        container.findViewById<BnhpTextView>(R.id.flow_toolbar_header).text =
            context.getString(R.string.qr_request_title)

        val lastRootView = container.findViewById<ClickableLinearLayout>(ViewIds.toolbarDetailsLayout)
        val breadcrumbsView = lastRootView.findViewById<BnhpTextView>(ViewIds.toolbarDetailsText)

        // When active, the back arrow turns from 180 to 360 degrees around its own centre,
        // starting after 300 ms and lasting 300 ms.
        isActive.let {
            if (it) {
                val animationSet = AnimationSet(false)
                val rotationAnimation = RotateAnimation(
                    180f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )

                animationSet.startOffset = 300
                animationSet.duration = 300
                animationSet.addAnimation(rotationAnimation)

                container.findViewById<ImageView>(R.id.flow_toolbar_back_button)
                    .startAnimation(animationSet)
            }
        }

        val accountView = container.findViewById<TextView>(R.id.linear_toolbar_text_0)
        // The account text is the label when one is set, otherwise the prefix string formatted
        // with the last three digits; with no account it is empty.
        val format = if (mTargetBankAccout != null) {
            val account = mTargetBankAccout!!
            if (TextUtils.isEmpty(account.accountLabel))
                activity.getString(
                    R.string.qr_toolbar_account_prefix,
                    account.accountLast3Digit
                )
            else
                account.accountLabel
        } else
            ""
        accountView.text = format

        if (mTargetBankAccout == null)
            accountView.alpha = 0f
        else
            accountView.alpha = 1f

        val amountView = container.findViewById<TextView>(R.id.linear_toolbar_text_1)
        if (mHowMuch != null) {
            val shekel =
                activity.resources.getString(R.string.fragment_send_how_much_shakel_unicode)
            // Shekel sign followed by the amount to two decimals, with quotes removed from the
            // result.
            val amountText =
                TextFormatter.removeQuotes(shekel + FormatUtils.formatToTwoDecimals(mHowMuch!!.amount))
            amountView.text = amountText
            amountView.alpha = 1f
            // The spoken description puts the short-delay string before the amount text.
            amountView.contentDescription =
                context.getString(R.string.accessibility_short_delay) +
                        amountText
            // The divider before the amount is shown only when the account text is visible
            if (accountView.alpha == 1f) {
                container.findViewById<View>(R.id.linear_toolbar_divider_0).alpha = 1f
                container.findViewById<View>(R.id.linear_toolbar_divider_0).layoutParams.width =
                    ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                container.findViewById<View>(R.id.linear_toolbar_divider_0).layoutParams.width = 0
                container.findViewById<View>(R.id.linear_toolbar_divider_0).alpha = 0f
            }
        } else {
            amountView.text = ""
            amountView.alpha = 0f
            container.findViewById<View>(R.id.linear_toolbar_divider_0).layoutParams.width = 0
            container.findViewById<View>(R.id.linear_toolbar_divider_0).alpha = 0f
        }

        val reasonView = container.findViewById<TextView>(R.id.linear_toolbar_text_2)
        // Null and empty reasons are treated alike, hiding both the slot and divider 1; divider 1
        // does not depend on the other slots.
        if (!TextUtils.isEmpty(mWhy)) {
            reasonView.text = mWhy
            reasonView.alpha = 1f
            reasonView.contentDescription =
                context.getString(R.string.accessibility_reason_for) +
                        context.getString(R.string.accessibility_short_delay) +
                        mWhy
            container.findViewById<View>(R.id.linear_toolbar_divider_1).alpha = 1f
            container.findViewById<View>(R.id.linear_toolbar_divider_1).layoutParams.width =
                ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            reasonView.text = ""
            reasonView.alpha = 0f
            container.findViewById<View>(R.id.linear_toolbar_divider_1).layoutParams.width = 0
            container.findViewById<View>(R.id.linear_toolbar_divider_1).alpha = 0f
        }

        return container
    }


    /**
     * Steps run in the order of the addStep calls. The two limit steps come first, so the limit is
     * loaded and checked before the amount step reads requestLimitInfo.
     */
    override fun populateSteps() {
        addStep(LimitLoadStep())
        addStep(LimitErrorStep())

        // Picking is offered only when no account was passed and the agreement has more than one
        // account; with a null list, or zero or one account, the default account is taken at once.
        if (mTargetBankAccout == null) {
            val bankAccounts = StaticFileStore.getAgreementDetails().getAgreementBankAccounts()
            if (bankAccounts != null && bankAccounts.size > 1) {
                addStep(object : FramedStepFlow<P2pAgreementAccountDeailsDataItem>() {
                    override fun getResultData(): Any? = null

                    override fun createFragment(context: Context): StepFragment =
                        BankSelectionFragment.newInstance()

                    // The step also counts as complete without a choice when the existence switch
                    // is 0.
                    override fun isComplete(): Boolean = mTargetBankAccout != null ||
                                StaticFileStore.getAgreementDetails().getAccountDetailsExistenceSwitch() == 0

                    override fun handleResult(
                        action: NavigationAction,
                        account: P2pAgreementAccountDeailsDataItem
                    ) {
                        mTargetBankAccout = account
                    }

                    // Clearing the account on detach makes isComplete false again unless the
                    // switch is 0.
                    override fun detach() {
                        mTargetBankAccout = null
                    }

                    override fun canInterrupt(): Boolean = !successShown
                })
            }
            else
                mTargetBankAccout =
                    StaticFileStore.getAgreementDetails().defaultAccount

        }

        addStep(object : FramedStepFlow<Money>() {
            // The amount fragment gets the request limit info both as result data and as a
            // creation argument.
            override fun getResultData(): Any? = StaticFileStore.getTransferLimit()?.requestLimitInfo

            override fun createFragment(context: Context): StepFragment =
                SendAmountFragment.newInstance(
                    R.string.fragment_send_how_much_title,
                    R.string.fragment_request_how_much_individual_text,
                    StaticFileStore.getTransferLimit()?.requestLimitInfo,
                    SendAmountFragment.SendContext.REQUEST
                )

            override fun needsRecreate(): Boolean = baseActivityFlow.isAnimated

            override fun handleResult(action: NavigationAction, amount: Money) {
                mHowMuch = amount
            }

            // Only a positive amount completes the step; null, 0 or a negative amount keeps it
            // open.
            override fun isComplete(): Boolean {
                    mHowMuch?.let {
                        if (it.amount > 0)
                            return true
                    }
                    return false
                }

            override fun detach() {
                mHowMuch = null
            }

            // In FRAME mode the step leaves with EXIT_FADE; otherwise going forward fades and
            // going back slides left.
            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation =
                FlowAnimation.forType(
                    when (stepFrameMode) {
                        FrameFlowFragment.FrameMode.FRAME -> FlowTransitionType.EXIT_FADE
                        else -> if (forward) FlowTransitionType.FADE else FlowTransitionType.SLIDE_LEFT
                    }
                )

            override fun canInterrupt(): Boolean = !successShown
        })

        addStep(object : FramedStepFlow<String>() {
            override fun getResultData(): Any? = null

            override fun createFragment(context: Context): StepFragment =
                TransferForWhatFragment.newInstanceForWhat(
                    R.string.fragment_request_for_what_edit_details,
                    MAX_WHY_CHARACTERS, true,
                    R.string.fragment_send_for_what_hint
                )

            override fun needsRecreate(): Boolean = baseActivityFlow.isAnimated

            override fun handleResult(action: NavigationAction, text: String) {
                mWhy = text
                whyAvailable = true
            }

            // Any non-null text completes the step, including an empty string, which createView
            // then hides.
            override fun isComplete(): Boolean = mWhy != null

            // Interruptible until the QR step reports BACK; a new result from handleResult makes
            // it interruptible again.
            override fun canInterrupt(): Boolean = whyAvailable

            override fun detach() {
                mWhy = null
            }
        })

        // The account setup step is added only when the switch is not 1, and its needsRecreate check
        // repeats that test when the flow runs.
        if (StaticFileStore.getAgreementDetails().getAccountDetailsExistenceSwitch() != 1) {
            addStep(object : FrameAwareFlow() {
                // CONTINUE or BACK from the account-setup sub-flow both adopt the agreement's
                // default account and let this flow go on. Any other action, such as EXIT,
                // finishes this flow.
                override fun resolveOutcome(action: NavigationAction, resultData: Parcelable?): StepOutcome =
                    if (action == NavigationAction.CONTINUE || action == NavigationAction.BACK) {
                        mTargetBankAccout = StaticFileStore.getAgreementDetails().defaultAccount
                        StepOutcome.CONTINUE_FLOW
                    } else
                        StepOutcome.FINISH_FLOW

                override fun createFlow(): FramedFlowActivity =
                    AddAccountPasswordFragment()

                override fun canInterrupt(): Boolean = false

                override fun needsRecreate(): Boolean = StaticFileStore.getAgreementDetails()
                        .getAccountDetailsExistenceSwitch() == 1
            })
        }

        addStep(object : FramedStepFlow<GenerateQrFragment.QrRequestParams>() {
            // Builds the QR fragment arguments from the amount, the reason and the account. The
            // fallback account is written back to the field, so createSuccessData later masks the
            // same account.
            override fun getResultData(): Any? {
                    // Falls back to the default account when none was picked
                    mTargetBankAccout =
                        mTargetBankAccout ?: StaticFileStore.getAgreementDetails().defaultAccount
                    return GenerateQrFragment.newArguments(mHowMuch, mWhy, mTargetBankAccout)
                }

            // Unlike the amount and reason steps, which tie recreation to animation, this step
            // asks for it unconditionally.
            override fun needsRecreate(): Boolean = true

            override fun createFragment(context: Context): StepFragment =
                GenerateQrFragment.newInstance()


            override fun handleResult(
                action: NavigationAction?,
                data: GenerateQrFragment.QrRequestParams?
            ) {
                // BACK leaves networkResponse untouched and makes the reason step
                // non-interruptible.
                if (action == NavigationAction.BACK) {
                    whyAvailable = false
                    return
                }

                // A null result changes nothing; when newRequest is set, detachSteps runs after
                // the response has been stored.
                data?.let {
                    networkResponse = it.response
                    if (it.newRequest) {
                        detachSteps()
                    }
                }
            }

            // The status step dereferences networkResponse with !!, so it relies on this step
            // having completed.
            override fun isComplete(): Boolean = networkResponse != null

            override fun detach() {
                networkResponse = null
            }
        })

        addStep(object : FramedStepFlow<QrStateResult>() {
            override fun getResultData(): Any? {
                    // Passes the QR event serial id, together with true, to the status fragment.
                    val response = networkResponse!!
                    return QrTransferStatusFragment.createArguments(
                        response.eventSerialId,
                        true
                    )
                }

            override fun needsRecreate(): Boolean = true

            override fun createFragment(context: Context): StepFragment =
                QrTransferStatusFragment.newInstance()

            override fun handleResult(action: NavigationAction, data: QrStateResult) {
                // A result without a QR state calls detachSteps and leaves the step incomplete; a
                // present state completes it and feeds the success screen.
                if (data.qrStateResponse == null) {
                    detachSteps()
                } else
                    qrStateResponse = data.qrStateResponse
            }

            override fun getStatus(): ToggleState = ToggleState.DISABLE

            override fun isComplete(): Boolean = qrStateResponse != null

            override fun getTitle(): String = baseActivityFlow.getString(R.string.QR_request_in_transaction)

            override fun detach() {
                qrStateResponse = null
            }
        })

        addStep(object : FramedStepFlow<Boolean>() {
            // qrStateResponse is passed as the argument and is also read again inside
            // createSuccessData for the contact.
            override fun getResultData(): Any? = createSuccessData(qrStateResponse!!)

            override fun createFragment(context: Context): StepFragment =
                GeneralSuccessFragment.newInstance(LoaderPreset.GENERAL_SUCCESS_LOADER)

            override fun handleResult(resultCode: NavigationAction, fromButton: Boolean) {
                successShown = true
            }

            // Querying the status marks success as shown. From then on this step is complete, and
            // the account and amount steps report canInterrupt false.
            override fun getStatus(): ToggleState {
                    successShown = true
                    return ToggleState.TRUE
                }
            override fun isComplete(): Boolean = successShown

            // Empty, so successShown stays true after detaching.
            override fun detach() {
            }
        })

    }

    override fun forwardsScreenNames(): Boolean =
        false

    override fun isInteractive(): Boolean = false

    /**
     * The toolbar back button behaves like the system back press.
     */
    private fun goBack(view: View) =
        activity.onBackPressed()

    /**
     * The cancel button ends the flow with EXIT; the view argument is ignored.
     */
    private fun exitFlow(@Suppress("UNUSED_PARAMETER") view: View): Unit =
        advance(NavigationAction.EXIT)

    /**
     * Builds the success screen: a status title, who the request is from, amount and reason lines,
     * then date, time, masked account and reference items, and extra buttons. Whether the debited
     * customer's number is in the loaded contacts snapshot decides both the from lines and the
     * add-to-contacts button.
     */
    private fun createSuccessData(response: GetQRStateResponse): SuccessData {
        val qrStateResponse = this.qrStateResponse!!

        // The contact comes from the stored QR state's debited customer; since the caller passes
        // qrStateResponse, this is the same object as response.
        val contact = ContactPhoneFactory.create(
            qrStateResponse.debitedCustomer.fullPhoneNumber,
            qrStateResponse.debitedCustomer.fullName,
            DecisionCode.INDIVIDUAL_REQUEST_RECIPIENT_PENDING
        )

        val successData = SuccessData()

        val sLines = ArrayList<SuccessLine>()
        sLines.add(
            SuccessLine(
                SuccessLine.ContentType.TYPE_TITLE_STATUS,
                response.requestStatusDescription
            )
        )

        // Unknown contacts are shown by number, followed by the debited customer's name
        if (!ContactsLoaderService.currentSnapshot.phoneMap.containsKey(contact.number)) {
            // The lookup above uses contact.number, while the shown text uses
            // contact.formattedNumber.
            sLines.add(
                SuccessLine(
                    SuccessLine.ContentType.TYPE_TITLE_TRANSACTION,
                    activity.getString(R.string.activity_debit_send_string_succsess_from_who, contact.formattedNumber)
                )
            )
            sLines.add(
                SuccessLine(
                    SuccessLine.ContentType.TYPE_TITLE_SUBSCRIBE_AS,
                    activity.getString(
                        R.string.activity_debit_send_string_succsess_to_who_unknown,
                        response.debitedCustomer.fullName
                    )
                )
            )
        } else
            sLines.add(
                SuccessLine(
                    SuccessLine.ContentType.TYPE_TITLE_TRANSACTION,
                    activity.getString(R.string.activity_debit_send_string_succsess_from_who, contact.name)
                )
            )

        sLines.add(
            SuccessLine(
                SuccessLine.ContentType.TYPE_TITLE_AMOUNT,
                response.requestAmountFormatted
            )
        )

        sLines.add(
            SuccessLine(
                SuccessLine.ContentType.TYPE_TITLE_FOR,
                activity.getString(R.string.activity_debit_send_string_succsess_for, response.requestSubjectDescription)
            )
        )

        sLines.add(SuccessLine(2))
        successData.setSuccessLines(sLines)

        val sItems = ArrayList<SuccessItem>()
        // Date and time both come from creditedDate, parsed as yyyy-MM-dd HH:mm:ss and shown as
        // dd.MM.yy and HH:mm.
        sItems.add(
            SuccessItem(
                activity.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(
                    response.creditedDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "dd.MM.yy"
                )
            )
        )
        sItems.add(
            SuccessItem(
                activity.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(
                    response.creditedDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "HH:mm"
                )
            )
        )

        // The account item is skipped when no account is set; the last three digits are masked
        // with stars on the end side.
        mTargetBankAccout?.let {
            sItems.add(
                SuccessItem(
                    activity.getString(R.string.fragment_request_account_number_title),
                    TextFormatter.maskWithStars(it.accountLast3Digit, TextFormatter.Side.END)
                )
            )
        }

        sItems.add(
            SuccessItem(
                activity.getString(R.string.fragment_request_suc_ref_num),
                TextFormatter.formatCardNumber(response.creditedCustomerReferenceNumber)
            )
        )
        successData.setSuccessItems(sItems)

        if (!ContactsLoaderService.currentSnapshot.phoneMap.containsKey(contact.number))
            // Add-to-contacts is set first, and only for unknown numbers. Share is added after it,
            // so share appears for every contact.
            successData.setExtraButtons(
                SuccessActivityButtonSpec(
                    ButtonType.ADD_TO_CONTACTS,
                    contact.number
                )
            )

        successData.addExtraButtons(SuccessActivityButtonSpec(ButtonType.SHARE))
        successData.setShowXBtn(true)

        return successData
    }
}
