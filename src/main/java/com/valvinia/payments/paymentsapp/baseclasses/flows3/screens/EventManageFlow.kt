/*
 * Runs an event-admin sequence as a chain of steps: it loads the event's admin details unless they
 * came in the arguments, shows a members screen picked by the decision code, for four decision
 * codes may create a group money deposit and show its success screen, and ends with
 * EventMembersFlow as a child flow. The steps share mutable fields on the flow rather than passing
 * values: adminData feeds every fragment and the deposit request, and the isEnable flags set by
 * the members step decide whether DepositStep starts, whether the success step counts as complete
 * and whether the child flow is recreated. The deposit callback fills successData before the
 * success step reads it, and network steps resume the flow through proceedWith.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

import com.valvinia.payments.base.bl.success.ButtonType
import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec
import com.valvinia.payments.base.bl.success.SuccessData
import com.valvinia.payments.base.bl.success.SuccessItem
import com.valvinia.payments.base.bl.success.SuccessLine
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.flows.FragmentStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.JoinedGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PickGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WaitingForGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.ParcelableWrapper
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.GroupMoneyDeposit
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.LoaderPreset
import com.valvinia.payments.paymentsapp.utils.view.dialPhone
import com.valvinia.payments.paymentsapp.utils.view.showRecyclerPopup

import java.util.ArrayList

/**
 * All fields are read from the Bundle at construction, so it is expected to come from createArgs;
 * a missing event_id throws at once through the non-null assertion.
 */
class EventManageFlow(args: Bundle) : FramedFlowActivity() {

    companion object {
        /**
         * admin_data is left out when the response is null, which is what makes LoadEventStep
         * fetch it later; the decision code is stored as its int value and turned back by
         * DecisionCode.parse.
         */
        fun createArgs(response: RetrieveEventDetailsAsAdminResponse?, eventID: String, decisionCode: DecisionCode): Bundle {
            val args = Bundle()
            if (response != null) {
                args.putParcelable("admin_data", response)
            }
            args.putInt("decision_code", decisionCode.value)
            args.putString("event_id", eventID)
            return args
        }
    }

    /**
     * Null until loaded when no response was passed; LoadEventStep clears it again on detach so a
     * later pass refetches.
     */
    private var adminData = args.getParcelable<RetrieveEventDetailsAsAdminResponse>("admin_data")
    private val eventId = args.getString("event_id")!!
    private val decisionCode = DecisionCode.parse(args.getInt("decision_code"))


    /**
     * Handed out by saveState; its enabled flag becomes true when the members step ends with
     * anything but CONTINUE or when the child flow exits.
     */
    private var flowState = ParcelableWrapper(null, false)
    /**
     * The members step's completion flag: set by its handleResult and by the child flow's EXIT,
     * cleared by its detach and when the child flow continues.
     */
    var callbackReceived = false
    private var successData: SuccessData? = null

    // Flags that decide which of the following steps run again
    var isEnableAction = true
    /**
     * isEnableAction gates DepositStep, which starts only while it is false, and both deposit
     * callbacks set it back to true; isEnableSuccess is the success step's isComplete;
     * isEnableExit is the child flow step's needsRecreate.
     */
    var isEnableSuccess = true
    var isEnableExit = true

    override fun forwardsScreenNames(): Boolean =
        false

    override fun saveState(): ParcelableWrapper {
        return flowState
    }

    override fun isInteractive(): Boolean = false

    /**
     * A nested instance, one with a parent flow, is titled as a group request; a top-level one
     * gets the event-manage title.
     */
    override fun getName(): String {
        return if (parentFlow != null) {
            baseActivityFlow.getString(R.string.group_request)
        } else {
            baseActivityFlow.getString(R.string.request_event_manage)
        }
    }

    /**
     * True only when this flow runs inside a parent flow.
     */
    val isBackables: Boolean
        get() = parentFlow != null

    /**
     * Steps are added in run order: load, members screen, then deposit and success only for the
     * codes listed below, then the members child flow.
     */
    override fun populateSteps() {
        addStep(LoadEventStep(this))
        addStep(object : FramedStepFlow<Boolean?>() {
            override fun getTitle(): String? {
                return baseActivityFlow.getString(R.string.request_event_manage_contact)
            }

            override fun isComplete(): Boolean {
                return callbackReceived
            }

            override fun createFragment(context: Context?): StepFragment {
                // PICK_GROUP, EXPIRED_EVENT and any unlisted code get the pick screen,
                // WAITING_GROUP_RESPOND gets the waiting screen, and the four codes that also add
                // the deposit steps get the joined-members screen.
                return when (decisionCode) {
                    DecisionCode.PICK_GROUP, DecisionCode.EXPIRED_EVENT -> {
                        PickGroupMembersFragment.newInstance(adminData)
                    }
                    DecisionCode.WAITING_GROUP_RESPOND -> {
                        WaitingForGroupMembersFragment.newInstance(adminData)
                    }
                    DecisionCode.OPEN_EVENT_AND_MEMBERS_RESPOND -> {
                        JoinedGroupMembersFragment.newInstance(adminData)
                    }
                    DecisionCode.OPEN_EVENT_AND_MONEY_DEPOSITED -> {
                        JoinedGroupMembersFragment.newInstance(adminData)
                    }
                    DecisionCode.CLOSE_EVENT_AND_MONEY_DEPOSITED -> {
                        JoinedGroupMembersFragment.newInstance(adminData)
                    }
                    DecisionCode.GROUP_REQUEST_RECIPIENT_CLOSED_ALL_REFUSED -> {
                        JoinedGroupMembersFragment.newInstance(adminData)
                    }
                    else -> {
                        PickGroupMembersFragment.newInstance(adminData)
                    }
                }
            }

            // Sets the shared flags read by the later steps; callbackReceived is set first so this
            // step reports complete whatever the action was.
            override fun handleResult(action: NavigationAction?, result: Boolean?) {
                callbackReceived = true
                if (action == NavigationAction.CONTINUE) {
                    // A true result from the members fragment runs the deposit and success steps
                    // and skips the members flow (the exit step). False or null does the opposite:
                    // no deposit, the success step is passed and the members flow runs.
                    if (result != null && result) {
                        // Clearing isEnableAction is what makes DepositStep.canStart return true,
                        // and clearing isEnableSuccess makes the success step report itself
                        // incomplete.
                        isEnableAction = false
                        isEnableSuccess = false
                        isEnableExit = true
                    } else {
                        isEnableAction = true
                        isEnableSuccess = true
                        isEnableExit = false
                    }
                } else {
                    // Any action other than CONTINUE, null included, sets every flag back to true
                    // and marks the saved state enabled.
                    flowState.enabled = true
                    isEnableAction = true
                    isEnableSuccess = true
                    isEnableExit = true
                }
            }

            override fun needsRecreate(): Boolean {
                return true
            }

            // In FRAME mode the step fades out in either direction; otherwise it slides right
            // going forward and left going back.
            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return if (stepFrameMode == FrameFlowFragment.FrameMode.FRAME) {
                    FlowAnimation.forType(FlowTransitionType.EXIT_FADE)
                } else if (forward) {
                    FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT)
                } else {
                    FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT)
                }
            }

            // Clearing the flag makes the step report incomplete, so it is shown again when the
            // flow returns to it.
            override fun detach() {
                callbackReceived = false
            }

            override fun getResultData(): RetrieveEventDetailsAsAdminResponse? {
                return adminData
            }
        })

        // Only these four decision codes get the deposit and success steps; for any other code the
        // members screen is followed directly by the child flow.
        when (decisionCode) {
            DecisionCode.OPEN_EVENT_AND_MEMBERS_RESPOND,
            DecisionCode.OPEN_EVENT_AND_MONEY_DEPOSITED,
            DecisionCode.CLOSE_EVENT_AND_MONEY_DEPOSITED,
            DecisionCode.GROUP_REQUEST_RECIPIENT_CLOSED_ALL_REFUSED -> {
                // Starts only when the members step cleared isEnableAction, that is after a true
                // CONTINUE result.
                addStep(DepositStep(this))
                addStep(object : FramedStepFlow<Any?>() {
                    override fun getTitle(): String? {
                        return baseActivityFlow.getString(R.string.request_event_initDeposit_success)
                    }

                    // Complete while isEnableSuccess is true; its detach clears it.
                    override fun isComplete(): Boolean {
                        return isEnableSuccess
                    }

                    override fun getResultData(): SuccessData? {
                        return successData
                    }

                    // The success screen is enabled only once DepositCallback.onData has stored
                    // successData, and reaching that branch also detaches the parent flow's steps
                    // as a side effect of the status check.
                    override fun getStatus(): ToggleState {
                        return if (successData != null) {
                            parentFlow.detachSteps()
                            ToggleState.TRUE
                        } else {
                            ToggleState.DISABLE
                        }
                    }

                    // The screen's content comes from getResultData, the SuccessData built by
                    // buildDepositSuccess.
                    override fun createFragment(context: Context?): GeneralSuccessFragment {
                        return GeneralSuccessFragment.newInstance(LoaderPreset.GENERAL_SUCCESS_LOADER)
                    }

                    override fun handleResult(action: NavigationAction?, result: Any?) {
                        onDepositResult(action, result as Boolean)
                    }

                    override fun detach() {
                        isEnableSuccess = false
                    }

                    // Only CONTINUE detaches the parent flow's steps; the Boolean value itself is
                    // never read.
                    fun onDepositResult(action: NavigationAction?, result: Boolean) {
                        if (action == NavigationAction.CONTINUE) {
                            parentFlow.detachSteps()
                        }
                    }

                    override fun canInterrupt(): Boolean {
                        return false
                    }
                })
            }
            else -> {}
        }
        // Wraps EventMembersFlow for the stored event id; its outcome decides whether this whole
        // flow finishes or carries on.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean {
                return isEnableExit
            }

            override fun createFlow(): EventMembersFlow? {
                return EventMembersFlow(eventId)
            }

            // EXIT finishes this flow and marks the saved state enabled; any other action clears
            // the members step's completion flag and detaches this step before continuing.
            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                return if (action == NavigationAction.EXIT) {
                    flowState.enabled = true
                    callbackReceived = true
                    isEnableExit = true
                    StepOutcome.FINISH_FLOW
                } else {
                    callbackReceived = false
                    isEnableExit = true
                    onDetached()
                    StepOutcome.CONTINUE_FLOW
                }
            }
        })
    }

    /**
     * Called from the deposit error popup with the chosen button: CONTACT_US dials the support
     * number from the static app texts, and each choice is tracked as its own pop-up action.
     */
    private fun showCantAcceptMoney(type: ButtonItem.ButtonType2) {
        ScreenAnalytics.trackScreen(baseActivityFlow.getString(R.string.pop_up_cant_accept_money_bank), baseActivityFlow)
        if (type == ButtonItem.ButtonType2.CONTACT_US) {
            baseActivityFlow?.dialPhone(StaticFileStore.getMutual().appTexts.supportCenterOpenHours.phoneNumber)
            ActionEvents.trackPopUpAction(baseActivityFlow.getString(R.string.pop_up_cant_accept_money_bank_phone))
        } else {
            ActionEvents.trackPopUpAction(baseActivityFlow.getString(R.string.pop_up_cant_accept_money_bank_button))
        }
        // Both branches end here, so the flow exits whichever button was picked.
        advance(NavigationAction.EXIT)
    }

    /**
     * Builds the success screen for a finished deposit: four title lines and a SuccessLine(2)
     * entry, date, time and reference items, and Close and Share buttons.
     */
    private fun buildDepositSuccess(deposit: GroupMoneyDeposit?): SuccessData {
        val successData = SuccessData()
        val lines: ArrayList<SuccessLine> = ArrayList()
        lines.add(SuccessLine(SuccessLine.ContentType.TYPE_TITLE_STATUS, baseActivityFlow.getString(R.string.fragment_request_suc_status_deposit)))
        lines.add(SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, baseActivityFlow.getString(R.string.activity_debit_send_string_succsess_to, TextFormatter.leftPad(deposit?.accountNumber.toString(), 3))))
        // The amount comes from adminData rather than the deposit response; the assertion holds on
        // the normal path because DepositStep only sends the request when adminData is non-null.
        lines.add(SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, adminData!!.depositAvailableAmtFormatted))
        lines.add(SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, baseActivityFlow.getString(R.string.activity_debit_group_receive_success_for, deposit?.requestSubjectDescription)))
        lines.add(SuccessLine(2))
        successData.setSuccessLines(lines)
        val items: ArrayList<SuccessItem> = ArrayList()
        // The deposit's executing date is parsed once per item with the pattern "yyyy-MM-dd
        // HH:mm:ss" and reformatted, to "dd.MM.yy" for the date item and to "HH:mm" for the time
        // item.
        items.add(SuccessItem(baseActivityFlow.getString(R.string.fragment_send_date), DateFormatter.convertDate(deposit?.executingDate, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")))
        items.add(SuccessItem(baseActivityFlow.getString(R.string.fragment_send_time), DateFormatter.convertDate(deposit?.executingDate, "yyyy-MM-dd HH:mm:ss", "HH:mm")))
        items.add(SuccessItem(baseActivityFlow.getString(R.string.fragment_request_suc_ref_num), TextFormatter.formatCardNumber(deposit?.referenceNumber)))
        successData.setSuccessItems(items)
        successData.addExtraButtons(SuccessActivityButtonSpec(ButtonType.CLOSE))
        successData.addExtraButtons(SuccessActivityButtonSpec(ButtonType.SHARE))
        return successData
    }

    /**
     * Fetches the admin details only when none were supplied; the callback resumes the step with
     * CONTINUE on data or EXIT after an error.
     */
    class LoadEventStep(private val flow: EventManageFlow) : JobStep() {
        override fun canStart(): Boolean {
            return flow.adminData == null
        }

        override fun onDetached() {
            flow.adminData = null
        }

        /**
         * The request is identified by the agreement serial id and device id from StaticFileStore
         * plus this flow's event id.
         */
        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient().getEventDetailsAsAdmin(StaticFileStore.getAgreementDetails().agreementSerialId, StaticFileStore.getAgreementDetails().deviceId, flow.eventId).enqueue(LoadEventCallback(flow, this, context))
        }
    }

    /**
     * Resumes LoadEventStep once the request ends; on a REST error the step exits only after
     * ErrorHandler runs the runnable it was given.
     */
    class LoadEventCallback(private val flow: EventManageFlow, private val step: LoadEventStep, private val context: Context?) : NetworkCallback<RetrieveEventDetailsAsAdminResponse?>() {
        override fun onRestError(error: DefaultRestError?) {
            ErrorHandler.showError(context, error, NamedRunnable(null, { finishWithExit(step) }))
        }

        private fun finishWithExit(step: LoadEventStep) {
            step.proceedWith(NavigationAction.EXIT)
        }

        /**
         * The response is stored before continuing, so the members screen created next sees it.
         */
        override fun onData(response: RetrieveEventDetailsAsAdminResponse?) {
            flow.adminData = response
            step.proceedWith(NavigationAction.CONTINUE)
        }
    }

    /**
     * Sends the group money deposit; canStart reads the flag that the members step clears on a
     * true CONTINUE result.
     */
    class DepositStep(private val flow: EventManageFlow) : JobStep() {
        override fun canStart(): Boolean {
            return !flow.isEnableAction
        }

        override fun onDetached() {
            flow.isEnableAction = false
        }

        /**
         * With no admin data there is nothing to deposit for, so the step exits without sending a
         * request.
         */
        override fun runJob(context: Context?) {
            flow.adminData?.let {
                ApiClientFactory.getExtendedClient().createGroupMoneyDeposit(it.eventSerialId, DummyRequest()).enqueue(DepositCallback(flow, this))
            } ?: proceedWith(NavigationAction.EXIT)
        }
    }

    /**
     * Ends the deposit request; both outcomes set isEnableAction back to true, so DepositStep will
     * not start again on its own.
     */
    class DepositCallback(private val flow: EventManageFlow, private val step: DepositStep) : NetworkCallback<GroupMoneyDeposit?>() {
        override fun onRestError(error: DefaultRestError?) {
            // A popup is shown when the error carries a POPUP display error with items; otherwise
            // the error is shown and the step exits afterwards.
            flow.isEnableAction = true
            // The popup branch is taken only when the error has display data, its presentation is
            // POPUP and buildItems returns a list; any other case falls through to the generic
            // error.
            val errorData = error?.displayError
            if (errorData != null) {
                if (errorData.getPresentation() == BankAccountErrorType.PresentationStyle.POPUP) {
                    val list = errorData.buildItems()
                    if (list != null) {
                        // Returns without resuming the step: the popup's button handler,
                        // showCantAcceptMoney, is what exits the flow.
                        step.baseActivityFlow.showRecyclerPopup(list, errorData.isInline()) { flow.showCantAcceptMoney(it) }
                        return
                    }
                }
            }
            // The step exits only after ErrorHandler runs the runnable it was given.
            ErrorHandler.showError(step.baseActivityFlow, error, NamedRunnable(null, { step.proceedWith(NavigationAction.EXIT) }))
        }

        /**
         * successData must be set before CONTINUE, because the success step's getStatus enables
         * the screen only when it is non-null.
         */
        override fun onData(deposit: GroupMoneyDeposit?) {
            flow.isEnableAction = true
            flow.successData = flow.buildDepositSuccess(deposit)
            step.proceedWith(NavigationAction.CONTINUE)
        }
    }
}
