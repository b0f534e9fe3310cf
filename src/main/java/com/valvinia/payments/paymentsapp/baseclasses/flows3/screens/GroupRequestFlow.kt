package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.bit.bitui.component.accessibility.ClickableLinearLayout
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.KotlinNonBackableStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendAmountFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.RequestWhenFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SetGroupDescriptionFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.ParcelableWrapper
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.app.model.Money
import com.valvinia.payments.paymentsapp.entities.app.model.When
import com.valvinia.payments.paymentsapp.entities.server.request.events.CreateEventRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.EventsLimitInfo
import com.valvinia.payments.paymentsapp.entities.server.response.GroupEventsLimitInfo
import com.valvinia.payments.paymentsapp.entities.server.response.events.CreateEventResponse
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.entities.server.response.send.MaxTransfer
import com.valvinia.payments.paymentsapp.entities.staticfile.AlertsWithTitle
import com.valvinia.payments.paymentsapp.entities.staticfile.GroupImageId
import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.accountselection.BankSelectionFragment
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.view.dialPhone
import com.valvinia.payments.paymentsapp.utils.view.showRecyclerPopup

class GroupRequestFlow(private val arguments: Bundle?) : FramedFlowActivity() {

    companion object ArgumentsFactory {

        fun buildArguments(account: P2pAgreementAccountDeailsDataItem? = null, money: Money? = null,
                           message: String? = null, eventId: String? = null,
                           eventsLimit: EventsLimitInfo? = null): Bundle {
            val args = Bundle()
            args.putParcelable("ireba", account)
            args.putParcelable("evntlmt", eventsLimit)
            args.putParcelable("mtahm", money)
            args.putString("mtaw", message)
            args.putString("mtapa", eventId)
            return args
        }
    }

    private var loading: Boolean = false
    private val maxTransferLazy: Lazy<MaxTransfer?> = lazy { StaticFileStore.getTransferLimit()?.requestLimitInfo }
    private val groupLimitsLazy: Lazy<GroupEventsLimitInfo?> = lazy { StaticFileStore.getTransferLimit()?.groupEventsLimitInfo }

    private var amount: Money? = null
    private var groupName: String? = null
    private var paymentAlias: String? = null
    private var targetAccount: P2pAgreementAccountDeailsDataItem? = null
    private var chosenDay: When? = null
    private var groupImage: GroupImageId? = null
    private var networkResponse: CreateEventResponse? = null
    private var adminEventDetails: RetrieveEventDetailsAsAdminResponse? = null
    private var finished: Boolean = false
    private var flowState : ParcelableWrapper = ParcelableWrapper(null, false)

    init {
        if (arguments != null) {
            targetAccount = arguments.getParcelable("ireba")
            amount = arguments.getParcelable("mtahm")
            groupName = arguments.getString("mtaw")
            paymentAlias = arguments.getString("mtapa")
        }
    }

    override fun tracksScreenNames() = true

    override fun getName(): String = activity.getString(R.string.group_request)

    override fun populateSteps() {
        addStep(LimitAlertFlow())

        if (targetAccount == null) {
            if(StaticFileStore.getAgreementDetails().agreementBankAccounts!=null && StaticFileStore.getAgreementDetails().agreementBankAccounts.size>1) {
                addStep(object : KotlinNonBackableStepFlow<P2pAgreementAccountDeailsDataItem>() {
                    override fun createFragment(context: Context?): StepFragment = BankSelectionFragment.newInstance()

                    override fun handleResult(action: NavigationAction?, result: P2pAgreementAccountDeailsDataItem?) {
                        targetAccount = result
                    }

                    override fun isComplete(): Boolean = targetAccount != null || StaticFileStore.getAgreementDetails().accountDetailsExistenceSwitch == 0

                    override fun isNotLoading(): Boolean = !loading

                    override fun detach() {
                        targetAccount = null
                    }

                    override fun getTransition(context: Context?, useFade: Boolean) = when {
                        stepFrameMode === FrameMode.FRAME -> FlowAnimation.forType(FlowTransitionType.EXIT_FADE)
                        else -> super.getTransition(context, useFade)
                    }

                    override fun getPayload(): Any? = null
                })
            }else{
                targetAccount= StaticFileStore.getAgreementDetails().defaultAccount
            }
        }

        if (groupName == null) {
            addStep(object : KotlinNonBackableStepFlow<Intent>() {
                override fun needsRecreate2() = activity.isAnimated()

                override fun createFragment(context: Context?): StepFragment {
                    return SetGroupDescriptionFragment.newInstance()
                }

                override fun handleResult(action: NavigationAction?, result: Intent) {
                    groupName = result.getStringExtra("group_name")
                    groupImage = result.getParcelableExtra("group_img")
                }

                override fun getTransition(context: Context?, useFade: Boolean) = FlowAnimation.forType(when {
                    stepFrameMode === FrameMode.FRAME -> FlowTransitionType.EXIT_FADE
                    useFade -> FlowTransitionType.FADE
                    else -> FlowTransitionType.SLIDE_LEFT
                })

                override fun isComplete(): Boolean = groupName != null

                override fun isNotLoading(): Boolean = !loading

                override fun detach() {
                    groupName = null
                }

                override fun getTitleText(): String {
                    return activity.getString(R.string.request_event_reason)
                }

                override fun getPayload(): Any? = null
            })
        }

        if (amount == null) {
            addStep(object : KotlinNonBackableStepFlow<Money>() {
                override fun needsRecreate2() = activity.isAnimated()

                override fun createFragment(context: Context?): StepFragment {
                    return SendAmountFragment.newInstance(R.string.fragment_send_how_much_big_title,
                        R.string.fragment_request_how_much_group_text, getMaxTransferValue(), SendAmountFragment.SendContext.REQUEST)
                }

                override fun handleResult(action: NavigationAction?, result: Money?) {
                    amount = result
                }

                override fun isComplete(): Boolean = amount?.amount?:0.0 > 0

                override fun isNotLoading(): Boolean = !loading

                override fun detach() {
                    amount = null
                }

                override fun getTitleText(): String {
                    return activity.getString(R.string.request_event_amount)
                }

                override fun getPayload(): Any? = null
            })
        }

        if (chosenDay == null) {
            addStep(object : KotlinNonBackableStepFlow<When>() {
                override fun createFragment(context: Context?): StepFragment {
                    return RequestWhenFragment.newInstance(getGroupLimitsValue(), targetAccount)
                }

                override fun handleResult(action: NavigationAction?, result: When?) {
                    chosenDay = result
                }

                override fun isComplete(): Boolean = chosenDay != null

                override fun isNotLoading(): Boolean = !loading

                override fun detach() {
                    chosenDay = null
                }
                override fun getTitleText(): String {
                    return activity.getString(R.string.request_event_choose_day)
                }

                override fun getPayload(): Any? = null
            })
        }


        if (targetAccount == null) {
            addStep(object : FrameAwareFlow() {

                override fun needsRecreate() = StaticFileStore.getAgreementDetails().accountDetailsExistenceSwitch == 1

                override fun createFlow(): FramedFlowActivity = AddAccountPasswordFragment()

                override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                    val flow = parentFlow
                    return when (action) {
                        NavigationAction.BACK -> {
                            chosenDay = null
                            StepOutcome.CONTINUE_FLOW
                        }
                        NavigationAction.EXIT -> StepOutcome.FINISH_FLOW
                        else -> StepOutcome.CONTINUE_FLOW
                    }
                }

                override fun canInterrupt() = false
            })
        }

        addStep(CreateEventFlow(this))


        addStep(object : FrameAwareFlow() {

            override fun needsRecreate() = networkResponse == null && finished

            override fun createFlow() = EventManageFlow(EventManageFlow.createArgs(adminEventDetails, networkResponse!!.eventSerialId, DecisionCode.PICK_GROUP))

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                if (action == NavigationAction.EXIT && result is ParcelableWrapper) {
                    flowState = result
                }
                finished = true
                return StepOutcome.FINISH_FLOW
            }
        })

    }

    override fun isInteractive(): Boolean = false

    fun isFullScreen(): Boolean = false

    override fun saveState(): Parcelable? = flowState

    override fun createView(context: Context): View {

        val inflater: LayoutInflater = LayoutInflater.from(context)
        val linearToolbar: View = inflater.inflate(R.layout.flow_toolbar_linear_detail_group, null, false)

        linearToolbar.findViewById<ImageView>(ViewIds.toolbarBackButton).setOnClickListener {
            ScreenAnalytics.trackAbandonment(getName(), activity.getString(R.string.analytic_back))
            activity.onBackPressed()
        }
        linearToolbar.findViewById<ImageButton>(ViewIds.toolbarCloseButton).setOnClickListener {
            ScreenAnalytics.trackAbandonment(getName(), activity.getString(R.string.analytic_close))
            advance(NavigationAction.EXIT)
        }
        linearToolbar.findViewById<BnhpTextView>(ViewIds.toolbarTitle).text = ("בקשה מקבוצה")
        if (isActive) {
            val animationBack = AnimationSet(false)
            animationBack.startOffset = 300
            animationBack.duration = 300
            animationBack.addAnimation(RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
            linearToolbar.findViewById<ImageView>(ViewIds.toolbarBackButton).startAnimation(animationBack)
        }

        val accountView = linearToolbar.findViewById<TextView>(R.id.linear_toolbar_text_0)
        targetAccount?.let {
            accountView.text = if (TextUtils.isEmpty(it.accountLabel)) activity.getString(R.string.qr_toolbar_account_prefix, it.accountLast3Digit) else it.accountLabel
            accountView.alpha = 1f
        } ?: run {
            accountView.text = ""
            accountView.alpha = 0f
        }

        val groupNameView = linearToolbar.findViewById<TextView>(R.id.linear_toolbar_text_1)
        if (!TextUtils.isEmpty(groupName)) {
            groupNameView.text = groupName
            groupNameView.alpha = 1f
            linearToolbar.findViewById<ImageView>(R.id.linear_toolbar_image_1).layoutParams.width = activity.resources.getDimensionPixelSize(R.dimen.toolbar_linear_detail_group_image)
            linearToolbar.findViewById<ImageView>(R.id.linear_toolbar_image_1).alpha = 1f
            groupImage?.let { linearToolbar.findViewById<ImageView>(R.id.linear_toolbar_image_1).setImageResource(it.circleImage) }
            val isFirstAlphaVisible = accountView.alpha == 1f
            if (isFirstAlphaVisible) {
                linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_0).alpha = 1f
                linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_0).layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
            } else {
                linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_0).layoutParams.width = 0
                linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_0).alpha = 0f
            }
        } else {
            groupNameView.text = ""
            groupNameView.alpha = 0f
            linearToolbar.findViewById<ImageView>(R.id.linear_toolbar_image_1).layoutParams.width = 0
            linearToolbar.findViewById<ImageView>(R.id.linear_toolbar_image_1).alpha = 0f
            linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_0).layoutParams.width = 0
            linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_0).alpha = 0f
        }

        val amountView = linearToolbar.findViewById<TextView>(R.id.linear_toolbar_text_2)
        amount?.let {
            val shekelCurrencyString = activity.resources.getString(R.string.fragment_send_how_much_shakel_unicode)
            amountView.text = TextFormatter.removeQuotes(shekelCurrencyString + FormatUtils.formatToTwoDecimals(it.amount))
            amountView.alpha = 1f
            linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_1).alpha = 1f
            linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_1).layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
        } ?: run {
            amountView.text = ""
            amountView.alpha = 0f
            linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_1).layoutParams.width = 0
            linearToolbar.findViewById<View>(R.id.linear_toolbar_divider_1).alpha = 0f
        }

        linearToolbar.findViewById<ClickableLinearLayout>(ViewIds.toolbarContainer).isButton = false
        return linearToolbar
    }

    private fun getMaxTransferValue() = maxTransferLazy.value

    private fun getGroupLimitsValue() = groupLimitsLazy.value

    private fun showCantAcceptMoneyPopup(buttonTypePopup: ButtonItem.ButtonType2) {
        ScreenAnalytics.trackScreen(activity.getString(R.string.pop_up_cant_accept_money_bank), activity)
        if (buttonTypePopup == ButtonItem.ButtonType2.CONTACT_US) {
            activity?.let { it.dialPhone(StaticFileStore.getMutual().appTexts.supportCenterOpenHours.phoneNumber) }
            ActionEvents.trackPopUpAction(activity.getString(R.string.pop_up_cant_accept_money_bank_phone))
        } else {
            ActionEvents.trackPopUpAction(activity.getString(R.string.pop_up_cant_accept_money_bank_button))
        }
    }

    private fun buildCreateEventRequest(): CreateEventRequest {
        if (targetAccount == null) {
            targetAccount = StaticFileStore.getAgreementDetails().defaultAccount
        }
        val date = DateFormatter.convertDate(chosenDay?.data, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd")
        return CreateEventRequest(date, amount?.currencyTypeCode!!, groupName, groupImage, targetAccount?.paymentMeanSerialId!!, amount?.amount!!)
    }

    private class CreateEventFlow(private val flow: GroupRequestFlow) : JobFlowBase() {
        override fun runJob(activity: Context?) {
            flow.loading = true
            ApiClientFactory.getExtendedClient().createEvent(flow.buildCreateEventRequest()).enqueue(CreateEventCallback(flow, this))

        }

        override fun onDetached() {
            flow.networkResponse = null
        }

        override fun canStart(): Boolean = flow.networkResponse == null

        private class CreateEventCallback(private val flow: GroupRequestFlow, private val createEventFlow: CreateEventFlow) :
                NetworkCallback<CreateEventResponse>() {

            override fun onData(result: CreateEventResponse) {
                createEventFlow.baseActivityFlow.hideProgress()
                flow.networkResponse = result
                createEventFlow.proceed(NavigationAction.CONTINUE)
            }

            override fun onRestError(networkError: DefaultRestError) {
                createEventFlow.baseActivityFlow.hideProgress()
                val displayError = networkError.displayError
                val popupItems = if (displayError?.getPresentation() == BankAccountErrorType.PresentationStyle.POPUP) displayError.buildItems() else null
                if (popupItems == null) {
                    flow.loading = false
                    ErrorHandler.showError(createEventFlow.baseActivityFlow, networkError, NamedRunnable(null) {
                        flow.finished = true
                        createEventFlow.proceed(NavigationAction.EXIT)
                    })
                    return
                }
                networkError.displayError?.let { error ->
                    if (error.getPresentation() == BankAccountErrorType.PresentationStyle.POPUP) {
                        error.buildItems()?.let { items ->
                            createEventFlow.baseActivityFlow.showRecyclerPopup(items, error.isInline()) {
                                flow.showCantAcceptMoneyPopup(it)
                                flow.finished = true
                                createEventFlow.proceed(NavigationAction.EXIT)
                            }
                        }
                    }
                }
            }
        }
    }

    private class LimitAlertFlow : JobFlowBase() {

        override fun canStart(): Boolean = !hasMonthlyRequestsLeft() || !hasDailyRequestsLeft() || !hasTransferLimitLeft()

        fun hasTransferLimitLeft() = StaticFileStore.getTransferLimit() == null || StaticFileStore.getTransferLimit().requestLimitInfo.getmMaxTransfer() > 0.0

        fun hasDailyRequestsLeft() = StaticFileStore.getTransferLimit() == null || !StaticFileStore.getTransferLimit().eventsLimitInfo.let { it.groupDailyRequestsRemainingQuantity <= 0 }

        fun hasMonthlyRequestsLeft() = StaticFileStore.getTransferLimit() == null || !StaticFileStore.getTransferLimit().eventsLimitInfo.let { it.groupMonthlyRequestsRemainingQuantity <= 0 }

        override fun runJob(activity: Context?) {

            val text: String
            val title: String
            if (!hasTransferLimitLeft()) {
                text = StaticFileStore.getMutual().getErrorWithTitleForCode(1112).content
                        .replace("%%%", StaticFileStore.getTransferLimit().requestLimitInfo.currentYear.toString())
                        .replace("###", DateFormatter.convertDate(StaticFileStore.getTransferLimit().requestLimitInfo.limitOpeningTimestamp, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"))
                        .replace("\$\$\$", StaticFileStore.getTransferLimit().requestLimitInfo.maxYearlyDepositLimitAmtFormatted)

                title = StaticFileStore.getMutual().getErrorWithTitleForCode(1112).title
            } else {
                val alertTitle = AlertsWithTitle(
                        StaticFileStore.getMutual().getErrorWithTitleForCode(if (hasMonthlyRequestsLeft()) 1124 else 1123).title,
                        StaticFileStore.getMutual().getErrorWithTitleForCode(if (!hasMonthlyRequestsLeft()) 1123 else 1124).content)

                title = alertTitle.title
                text = alertTitle.content

            }
            DialogFactory.createOrangePinkDialog(activity, title,
                    text, DialogButton(activity?.getString(R.string.activity_group_create_success_close_button)
            ) { dialog, _ ->
                run {
                    dialog.dismiss()
                    proceed(NavigationAction.EXIT)
                }
            }, null, false).show()
        }

        override fun isDialogRequired(): Boolean = false

        override fun onDetached() {
        }

    }
}
