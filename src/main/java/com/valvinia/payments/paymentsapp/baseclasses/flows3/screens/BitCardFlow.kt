/*
 * Runs the multi-screen process of ordering a card and adding it to the wallet, as one
 * FramedFlowActivity whose steps are registered in populateSteps in the order written. The first
 * screen is chosen from stored agreement details and a feature flag. After that, each step's
 * result handler names the next step with flowState.markCurrent, or leaves with flowState.reset,
 * and each step checks flowState.isBlocked with its own BitCardStep value to decide whether it
 * runs. Child flows for the PIN code, wallet creation and onboarding sit among fragment screens
 * and three network jobs. Steps pass data through private fields: PIN tokens go to walletManager,
 * URLs and requestId to calUrls, and each route to the failure screen sets issueStatus first.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.StepNode
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitCardFailure
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitCardMarketingFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcardCameraPermissionFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcardFailureFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcardInfoFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcardLoadingFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CalWebViewFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WhatIsTapFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.YouHaveBitcardFragment
import com.valvinia.payments.paymentsapp.bitcard.expenses.BitcardExpensesFragment
import com.valvinia.payments.paymentsapp.creditcards.PinCodeFlow
import com.valvinia.payments.paymentsapp.creditcards.WalletCreationFlow
import com.valvinia.payments.paymentsapp.errors3.DisplayMode
import com.valvinia.payments.paymentsapp.entities.server.request.bitcard.GetCalUrlsBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.RestErrorCodes
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BitCardOfferStatusResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.CalUrlsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.managers.BundleTokenStore
import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue
import fr.welvivik.sdk.nfc.NfcHceManager

/**
 * The flow takes its only input, an optional order source code, from a Bundle built by
 * buildArguments, and keeps all progress in flowState plus the mutable fields below.
 */
class BitCardFlow(args: Bundle) : FramedFlowActivity() {
    /** `+step` in populateSteps adds the step, in the order written. */
    private operator fun StepNode.unaryPlus() = addStep(this)

    /**
     * Copied into the GetCalUrlsBody request. It stays null when the flow was started with an
     * empty argument bundle.
     */
    private var orderSourceCode: Int? = null
    /**
     * Written only by the web view step's result handler: FAIL or ABANDONMENT sets it to true and
     * SUCCESS sets it to false. BitCardStatusStep reads it to choose between the real status
     * callback and the one that ignores the answer.
     */
    private var calFailed = false
    /**
     * Filled by CalUrlsCallback.onData and read when the web view fragment is created. If that
     * fragment were created before the URL request answered, it would receive null.
     */
    private var calUrls: CalWebViewFragment.CalUrlsDataModel? = null
    /**
     * Holds the request id first from the URL response and then, overwritten, from the status
     * response. The status request sends it, and the loading fragment is created with it.
     */
    private var requestId: String? = null
    /**
     * Set from paymentSerialId when the loading screen reports SUCCESS, and passed as the last
     * argument of WalletCreationFlow.buildArgs.
     */
    private var cardId: String? = null
    /**
     * Tells the failure fragment which failure to show, because BitcardFailureFragment.create
     * reads it when that fragment is built. For that reason every route that marks FAILURE assigns
     * this field first.
     */
    private var issueStatus: BitCardFailure = BitCardFailure.DEFAULT
    /**
     * Becomes true only when the status response carries a non-empty request id. The failure
     * screen's EXIT action then goes to GET_AGREEMENT instead of resetting.
     */
    private var bitCardIssued = false
    /**
     * Created on first use and filled from the PIN flow's result bundle. CalUrlsStep removes one
     * token and the wallet step removes two, so together they use the three tokens the PIN flow is
     * asked for.
     */
    private val walletManager: TokenQueue by lazy{ TokenQueue() }
    /**
     * The first argument picks the starting step and the rest list step values for the guard. All
     * step objects below query this same instance, so the order of markCurrent and reset calls
     * across handlers decides the path.
     */
    private val flowState = StepGuard(
            initialStep = when {
                // Worked cases: existence switch true and bitCardExpenses true gives
                // BITCARD_EXPENSES; switch true and the feature false gives YOU_HAVE_BITCARD;
                // switch false gives BITCARD_MARKETING whatever the feature value.
                StaticFileStore.getAgreementDetails().customerBitcardExistenceSwitch && StaticFileStore.getFeaturesMap().bitCardExpenses() -> BitCardStep.BITCARD_EXPENSES
                StaticFileStore.getAgreementDetails().customerBitcardExistenceSwitch && !StaticFileStore.getFeaturesMap().bitCardExpenses() -> BitCardStep.YOU_HAVE_BITCARD
                else -> BitCardStep.BITCARD_MARKETING
            },

            BitCardStep.BITCARD_MARKETING,
            BitCardStep.YOU_HAVE_BITCARD,
            BitCardStep.BITCARD_EXPENSES,
            BitCardStep.CAMERA_PERMISSION,
            BitCardStep.TAP_INFO,
            BitCardStep.PASSWORD,
            BitCardStep.GET_CAL_ADDRESS_AND_REDIRECT_URLS,
            BitCardStep.PERMISSION,
            BitCardStep.CAL_WEB_VIEW,
            BitCardStep.GET_BITCARD_STATUS,
            BitCardStep.LOADING_PAGE,
            BitCardStep.INSERT_BITCARD_INTO_WALLET,
            BitCardStep.GET_AGREEMENT,
            BitCardStep.FAILURE
    )

    init {
        // An empty bundle, as buildArguments(null) returns, keeps the value null. A bundle that
        // has other keys but no orderSourceCode yields getInt's default of 0 instead.
        this.orderSourceCode = if (args.isEmpty) null else args.getInt("orderSourceCode")
    }

    companion object{
        /**
         * Adds the key only when a code is given, which pairs with the isEmpty check in init that
         * maps an empty bundle back to null.
         */
        fun buildArguments(orderSourceCode: Int? = null): Bundle{
            val b = Bundle()
            orderSourceCode?.let {
                b.putInt("orderSourceCode", it)
            }

            return b
        }
    }

    /**
     * Each +step is appended in this order: marketing, existing card, expenses, info, camera
     * permission, what-is-tap, PIN child flow, URL job, web view, status job, loading, failure,
     * wallet child flow, agreement job, onboarding child flow. Handlers jump between them by
     * naming a BitCardStep rather than by position.
     */
    override fun populateSteps() {
        +object : FramedStepFlow<BitCardMarketingFragment.PageAction?>() {
            override fun createFragment(context: Context?): BitCardMarketingFragment {
                return BitCardMarketingFragment()
            }

            // Only CONTINUE is acted on. OrderAction opens the info screen, LearnMoreAction resets
            // the flow, and PopupButtonAction selects KYC_REGULATION, which the onboarding child
            // flow at the end checks. Any other navigation action leaves flowState unchanged.
            override fun handleResult(navigationAction: NavigationAction?, result: BitCardMarketingFragment.PageAction?) {
                if(navigationAction == NavigationAction.CONTINUE){
                    if(result == BitCardMarketingFragment.PageAction.OrderAction){
                        flowState.markCurrent(BitCardStep.BITCARD_INFO)

                    }else if(result == BitCardMarketingFragment.PageAction.LearnMoreAction){
                        flowState.reset()

                    }else if(result == BitCardMarketingFragment.PageAction.PopupButtonAction){
                        flowState.markCurrent(BitCardStep.KYC_REGULATION)
                    }
                }
            }

            override fun getTitle(): String =  baseActivityFlow.getString(R.string.bitcard_marketing)

            // Same pattern as the other fragment steps: the screen reports complete unless
            // flowState.isBlocked returns true for its own step value.
            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.BITCARD_MARKETING)

            override fun getResultData(): Any? {
                return Any()
            }

            // The backward flag is ignored, so moving back also uses the fade-in transition; the
            // other steps here do the same.
            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            override fun detach() {
            }
        }
        +object : FramedStepFlow<YouHaveBitcardFragment.CardAction>() {
            override fun createFragment(context: Context?): YouHaveBitcardFragment {
                return YouHaveBitcardFragment.create()
            }

            // Only the combination of CONTINUE and EXIT resets the flow. Other results leave this
            // screen's step in place.
            override fun handleResult(navigationAction: NavigationAction?, result: YouHaveBitcardFragment.CardAction) {
                if (navigationAction == NavigationAction.CONTINUE && result == YouHaveBitcardFragment.CardAction.EXIT) {
                    flowState.reset()
                }
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcard_exits_off)

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.YOU_HAVE_BITCARD)

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            // Returns false here, and every other fragment step that overrides canInterrupt does
            // the same, except the info screen.
            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {
            }
        }

        +object : FramedStepFlow<Any?>() {
            override fun handleResult(navigationAction: NavigationAction?, result: Any?) {
                // Unlike the other screens, this one resets on the EXIT navigation action itself
                // and ignores the result value.
                if (navigationAction == NavigationAction.EXIT) {
                    flowState.reset()
                }
            }

            override fun createFragment(context: Context?): BitcardExpensesFragment {
                return BitcardExpensesFragment.create()
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcard_exits_on)

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.BITCARD_EXPENSES)

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {
            }
        }
        +object : FramedStepFlow<BitcardInfoFragment.BitcardInfoAction>() {
            override fun createFragment(context: Context?): BitcardInfoFragment {
                return BitcardInfoFragment.newInstance()
            }

            // CONTINUE routes by the chosen action: CONTINUE goes to the PIN step, WHAT_IS_TAP and
            // CAMERA_PERMISSION open their info screens, and EXIT resets. Any other value falls
            // into the empty else branch and changes nothing.
            override fun handleResult(navigationAction: NavigationAction?, result: BitcardInfoFragment.BitcardInfoAction) {
                if (navigationAction == NavigationAction.CONTINUE) {
                    when (result) {
                        BitcardInfoFragment.BitcardInfoAction.CONTINUE -> {
                            flowState.markCurrent(BitCardStep.PASSWORD)
                        }
                        BitcardInfoFragment.BitcardInfoAction.WHAT_IS_TAP -> {
                            flowState.markCurrent(BitCardStep.TAP_INFO)
                        }
                        BitcardInfoFragment.BitcardInfoAction.CAMERA_PERMISSION -> {
                            flowState.markCurrent(BitCardStep.CAMERA_PERMISSION)
                        }
                        BitcardInfoFragment.BitcardInfoAction.EXIT -> {flowState.reset()
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun detach() {
                // Detaching marks BITCARD_INFO again, the same value the camera and tap screens
                // set when they exit back here.
                flowState.markCurrent(BitCardStep.BITCARD_INFO)
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcard_terms)

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.BITCARD_INFO)

            // Reading the status has a side effect: each call marks BITCARD_MARKETING before
            // returning whatever the base class reports.
            override fun getStatus(): ToggleState {
                flowState.markCurrent(BitCardStep.BITCARD_MARKETING)
                return super.getStatus()
            }

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            // The only screen here that returns true.
            override fun canInterrupt(): Boolean {
                return true
            }
        }
        +object : FramedStepFlow<BitcardCameraPermissionFragment.ExitAction>() {
            override fun createFragment(context: Context?): BitcardCameraPermissionFragment {
                return BitcardCameraPermissionFragment.newInstance()
            }

            override fun handleResult(navigationAction: NavigationAction?, result: BitcardCameraPermissionFragment.ExitAction) {
                // EXIT returns to the info screen, and other results are ignored. The tap screen
                // below follows the same rule.
                if (navigationAction == NavigationAction.CONTINUE && result == BitcardCameraPermissionFragment.ExitAction.EXIT) {
                    flowState.markCurrent(BitCardStep.BITCARD_INFO)
                }
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcard_camera)

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.CAMERA_PERMISSION)

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {
            }
        }
        +object : FramedStepFlow<WhatIsTapFragment.Action>() {
            override fun createFragment(context: Context?): WhatIsTapFragment {
                return WhatIsTapFragment.newInstance()
            }

            override fun handleResult(navigationAction: NavigationAction?, result: WhatIsTapFragment.Action) {
                if (navigationAction == NavigationAction.CONTINUE && result == WhatIsTapFragment.Action.EXIT) {
                    flowState.markCurrent(BitCardStep.BITCARD_INFO)
                }
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcard_what_is_tap)

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.TAP_INFO)

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {
            }
        }
        +object : FrameAwareFlow() {
            // Tokens from a Bundle response are queued before the result code is checked, so they
            // are kept even when the user goes back. CONTINUE moves to the URL request and BACK to
            // the info screen. Any other code leaves flowState as it is, and the base class
            // decides the outcome in every case.
            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                (response as? Bundle)?.let { BundleTokenStore.readTokens(it) }?.let { walletManager.addAllTokens(it) }
                if (resultCode == NavigationAction.CONTINUE) {
                    flowState.markCurrent(BitCardStep.GET_CAL_ADDRESS_AND_REDIRECT_URLS)

                } else if (resultCode == NavigationAction.BACK) {
                    flowState.markCurrent(BitCardStep.BITCARD_INFO)

                }
                return super.resolveOutcome(resultCode, response)
            }

            override fun needsRecreate(): Boolean {
                // Whether the child flow is rebuilt depends on flowState.isBlocked for PASSWORD.
                // The failure screen's BACK action selects PASSWORD again, so a retry starts a new
                // PIN flow.
                return !flowState.isBlocked(BitCardStep.PASSWORD)
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.credit_register_password)

            override fun createFlow(): PinCodeFlow {
                // Asks for three tokens: one for the URL request's passwordToken and two for
                // WalletCreationFlow.buildArgs.
                return PinCodeFlow(PinCodeFlow.createArguments(tokensRequired = 3))
            }
        }
        +CalUrlsStep()

        +object : FramedStepFlow<CalWebViewFragment.CalResult>() {
            override fun createFragment(context: Context?): CalWebViewFragment {
                // Reads calUrls at creation time, so CalUrlsCallback.onData must have run first.
                // It does so on the normal path, because it is the callback that marks
                // CAL_WEB_VIEW.
                return CalWebViewFragment.create(calUrls)
            }

            // Both failure outcomes and success lead to the status job. The only difference is
            // calFailed, which decides whether the status answer is used. Other navigation actions
            // return early, and other result values change nothing.
            override fun handleResult(navigationAction: NavigationAction?, result: CalWebViewFragment.CalResult) {
                if (navigationAction != NavigationAction.CONTINUE) {
                    return
                }
                when (result) {
                    CalWebViewFragment.CalResult.FAIL, CalWebViewFragment.CalResult.ABANDONMENT -> {
                        calFailed = true
                        flowState.markCurrent(BitCardStep.GET_BITCARD_STATUS)
                    }
                    CalWebViewFragment.CalResult.SUCCESS -> {
                        calFailed = false
                        flowState.markCurrent(BitCardStep.GET_BITCARD_STATUS)
                    }
                    else -> {
                    }
                }
            }

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.CAL_WEB_VIEW)

            override fun getStatus(): ToggleState {
                // Always reports DISABLE. The loading screen does the same.
                return ToggleState.DISABLE
            }

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {
            }
        }

        +BitCardStatusStep()

        +object : FramedStepFlow<BitcardLoadingFragment.BitcardLoadingPageResultDataModel>() {
            override fun createFragment(context: Context?): BitcardLoadingFragment {
                // requestId here is the value the status response wrote, which replaced the one
                // from the URL response.
                return BitcardLoadingFragment.newInstance(requestId)
            }

            // Maps the loading outcome. The three failure kinds each set their own issueStatus
            // before showing the failure screen, EXIT resets, and SUCCESS keeps the card's serial
            // id and moves to wallet insertion.
            override fun handleResult(navigationAction: NavigationAction?, result: BitcardLoadingFragment.BitcardLoadingPageResultDataModel) {
                if (navigationAction == NavigationAction.CONTINUE) {
                    when (result.bitcardLoadingPageResult) {
                        BitcardLoadingFragment.LoadingPageResultType.ISSUE_FAILED -> {
                            issueStatus = BitCardFailure.ISSUE_FAILED
                            flowState.markCurrent(BitCardStep.FAILURE)
                        }
                        BitcardLoadingFragment.LoadingPageResultType.EXIT -> flowState.reset()
                        BitcardLoadingFragment.LoadingPageResultType.SUCCESS -> {
                            cardId = result.paymentSerialId
                            flowState.markCurrent(BitCardStep.INSERT_BITCARD_INTO_WALLET)
                        }
                        BitcardLoadingFragment.LoadingPageResultType.STOPPED_WORKING -> {
                            issueStatus = BitCardFailure.STOPPED_WORKING
                            flowState.markCurrent(BitCardStep.FAILURE)
                        }
                        BitcardLoadingFragment.LoadingPageResultType.ERROR_OCCURRED -> {
                            issueStatus = BitCardFailure.ERROR_OCCURRED
                            flowState.markCurrent(BitCardStep.FAILURE)
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcard_loading)

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.LOADING_PAGE)

            override fun getStatus(): ToggleState {
                return ToggleState.DISABLE
            }

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            // Returns true with no condition, unlike the child-flow steps, whose answer depends on
            // flowState.
            override fun needsRecreate(): Boolean {
                return true
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {
            }
        }
        +object : FramedStepFlow<BitcardFailureFragment.BitcardFailureAction>() {
            override fun createFragment(context: Context?): BitcardFailureFragment {
                // Built from whichever issueStatus the routing code set last. It starts as
                // DEFAULT.
                return BitcardFailureFragment.create(issueStatus)
            }

            // BACK selects PASSWORD, so the user goes through the PIN flow, the URL request and
            // the web page again. EXIT checks bitCardIssued: after an issued card the agreement
            // details are refreshed, and otherwise the flow resets.
            override fun handleResult(navigationAction: NavigationAction?, result: BitcardFailureFragment.BitcardFailureAction) {
                if (navigationAction == NavigationAction.CONTINUE) {
                    when (result) {
                        BitcardFailureFragment.BitcardFailureAction.BACK -> flowState.markCurrent(BitCardStep.PASSWORD)
                        BitcardFailureFragment.BitcardFailureAction.EXIT -> if (bitCardIssued) {
                            flowState.markCurrent(BitCardStep.GET_AGREEMENT)
                        } else {
                            flowState.reset()
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun getTitle(): String = baseActivityFlow.getString(R.string.bitcard_password_exist)

            override fun isComplete(): Boolean = !flowState.isBlocked(BitCardStep.FAILURE)

            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, backward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.ENTER_FADE)
            }

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun detach() {
            }
        }
        +object : FrameAwareFlow() {
            // Resets and finishes the whole flow whatever the child flow returned, including its
            // response, which is ignored.
            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                flowState.reset()
                return ChildFlowStep.StepOutcome.FINISH_FLOW
            }

            override fun needsRecreate(): Boolean {
                return !flowState.isBlocked(BitCardStep.INSERT_BITCARD_INTO_WALLET)
            }

            override fun createFlow(): WalletCreationFlow {
                // Takes the next two queued tokens in argument order, the first removed being the
                // first argument, and sends them with cardId from the loading screen.
                return WalletCreationFlow(WalletCreationFlow.buildArgs(walletManager.removeFirstToken(), walletManager.removeFirstToken(), DisplayMode.REGULAR, cardId))
            }
        }
        +AgreementStep()

        +object : FrameAwareFlow() {
            // Calls detach before deciding, then finishes the whole flow only on CONTINUE. Any
            // other result lets the parent flow continue.
            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                detach()
                return if (resultCode == NavigationAction.CONTINUE) {
                    ChildFlowStep.StepOutcome.FINISH_FLOW
                } else ChildFlowStep.StepOutcome.CONTINUE_FLOW
            }

            override fun needsRecreate(): Boolean {
                // Active when the marketing screen's popup action selected KYC_REGULATION.
                return !flowState.isBlocked(BitCardStep.KYC_REGULATION)
            }

            override fun createFlow(): OnBoardingFlow {
                return OnBoardingFlow()
            }
        }
    }

    override fun forwardsScreenNames(): Boolean {
        return false
    }

    override fun isInteractive(): Boolean {
        // Returns false exactly while flowState.isBlocked reports the wallet insertion step.
        return !flowState.isBlocked(BitCardStep.INSERT_BITCARD_INTO_WALLET)
    }

    override fun tracksScreenNames(): Boolean {
        return true
    }

    override fun createView(context: Context?): View {
        // Inflated with no parent view. The toolbar wires back and close to the handlers below.
        val view = LayoutInflater.from(context).inflate(R.layout.bitcard_toolbar_view, null)
        view.setBackgroundResource(R.color.tool_bar)
        view.findViewById<TextView>(R.id.topBarTitle).setText(R.string.bitCard_join_credit_card_toolbar_title)
        view.findViewById<ImageView>(R.id.back_button).setOnClickListener { this@BitCardFlow.onBackClick(it) }
        view.findViewById<ImageView>(R.id.close_button).setOnClickListener { this@BitCardFlow.onCloseClick(it) }

        return view
    }

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.bitcard)
    }

    private fun onBackClick(view: View) {
        // Records the abandonment under this flow's name before the host activity handles the back
        // press.
        ScreenAnalytics.instance.trackAbandonment(getName(), baseActivityFlow.getString(R.string.analytic_back))
        baseActivityFlow.onBackPressed()
    }

    private fun onCloseClick(view: View) {
        // Close does not end the flow directly. It records the abandonment, sets the reason, and
        // shows the failure screen, whose EXIT then resets or refreshes the agreement depending on
        // bitCardIssued. issueStatus must be set before advance, because the failure fragment
        // reads it when it is created.
        ScreenAnalytics.instance.trackAbandonment(getName(), baseActivityFlow.getString(R.string.analytic_close))

        issueStatus = BitCardFailure.USER_CONSIDERING_LEAVING
        flowState.markCurrent(BitCardStep.FAILURE)
        advance(NavigationAction.CONTINUE)
    }

    enum class BitCardStep {
        /**
         * Values the handlers pass to markCurrent and isBlocked. BITCARD_INFO and KYC_REGULATION
         * are used by handlers even though they are not in the list given to StepGuard.
         */
        BITCARD_MARKETING, YOU_HAVE_BITCARD, BITCARD_EXPENSES, BITCARD_INFO, CAMERA_PERMISSION, TAP_INFO, PASSWORD, PERMISSION, GET_CAL_ADDRESS_AND_REDIRECT_URLS, CAL_WEB_VIEW, GET_BITCARD_STATUS, LOADING_PAGE, GET_AGREEMENT, INSERT_BITCARD_INTO_WALLET, FAILURE, KYC_REGULATION
    }

    /**
     * Job step that runs when flowState.isBlocked is true for GET_BITCARD_STATUS, which the web
     * view handler sets after every CONTINUE result it handles.
     */
    private inner class BitCardStatusStep : JobFlowBase() {

        override fun canStart(): Boolean {
            return flowState.isBlocked(BitCardStep.GET_BITCARD_STATUS)
        }

        /**
         * A null requestId is sent as an empty string. When calFailed is true, the request is
         * still made with a callback that does nothing, and the job proceeds with EXIT at once
         * without waiting for the answer.
         */
        override fun runJob(context: Context?) {
            // After a failed or abandoned CAL page the status is still requested, but the answer is ignored and the flow exits
            if (!calFailed) {
                ApiClientFactory.getExtendedClient()
                        .getBitcardOfferStatus(StaticFileStore.getAgreementDetails().agreementSerialId, StaticFileStore.getAgreementDetails().deviceId, requestId.orEmpty()).enqueue(BitCardStatusCallback(context))
            } else {
                ApiClientFactory.getExtendedClient()
                        .getBitcardOfferStatus(StaticFileStore.getAgreementDetails().agreementSerialId, StaticFileStore.getAgreementDetails().deviceId, requestId.orEmpty()).enqueue(EmptyBitCardStatusCallback())
            }
            if (calFailed) {
                proceed(NavigationAction.EXIT)
            }
        }

        override fun onDetached() {
        }

        /**
         * Handles the status answer only when the web page did not fail. Each branch hides the
         * progress indicator and then either routes within the flow or shows an error.
         */
        private inner class BitCardStatusCallback internal constructor(private val context: Context?) : NetworkCallback<BitCardOfferStatusResponse>() {

            /**
             * Two message codes map to their own failure kinds and continue to the failure screen.
             * A null error or null code, or any other code, shows a generic error whose runnable
             * exits the flow.
             */
            override fun onRestError(e: DefaultRestError?) {
                baseActivityFlow.hideProgress()
                val messageCode = e?.messageCode
                if (messageCode != null && messageCode == RestErrorCodes.BITCARD_STOPPED_WORKING.code) {
                    issueStatus = BitCardFailure.STOPPED_WORKING
                    flowState.markCurrent(BitCardStep.FAILURE)
                    proceed(NavigationAction.CONTINUE)

                } else if (messageCode != null && messageCode == RestErrorCodes.BITCARD_ISSUE_FAILED.code) {
                    issueStatus = BitCardFailure.ISSUE_FAILED
                    flowState.markCurrent(BitCardStep.FAILURE)
                    proceed(NavigationAction.CONTINUE)

                } else {
                    val callBacks = arrayOf<NamedRunnable?>(NamedRunnable { proceed(NavigationAction.EXIT) })
                    ErrorHandler.showError(context, e, *callBacks)
                }
            }

            /**
             * A request id of null becomes an empty string with length 0, so the flow shows the
             * failure screen with DEFAULT. Any non-empty id marks the card as issued and opens the
             * loading screen. The id is stored before the check in both cases.
             */
            override fun onData(bitCardStatus: BitCardOfferStatusResponse) {
                baseActivityFlow.hideProgress()
                requestId = bitCardStatus.getRequestId()
                if (bitCardStatus.getRequestId().orEmpty().length > 0) {
                    bitCardIssued = true
                    flowState.markCurrent(BitCardStep.LOADING_PAGE)
                    proceed(NavigationAction.CONTINUE)
                } else {
                    issueStatus = BitCardFailure.DEFAULT
                    flowState.markCurrent(BitCardStep.FAILURE)
                    proceed(NavigationAction.CONTINUE)
                }
            }
        }

        /**
         * Used when the web page failed. Both callbacks are empty, so the response cannot change
         * any field or step.
         */
        private inner class EmptyBitCardStatusCallback : NetworkCallback<BitCardOfferStatusResponse>() {
            override fun onRestError(e: DefaultRestError?) {
            }

            override fun onData(bitCardStatus: BitCardOfferStatusResponse) {
            }
        }
    }

    /**
     * Job step that asks for the web page URLs after the PIN flow continues. It also spends the
     * first queued token, so it must run before the wallet step removes its two.
     */
    private inner class CalUrlsStep : JobFlowBase() {

        override fun canStart(): Boolean {
            return flowState.isBlocked(BitCardStep.GET_CAL_ADDRESS_AND_REDIRECT_URLS)
        }

        /**
         * context!! throws if the job gets a null context. walletAllowedDeviceSwitch is true only
         * when HCE is allowed and NFC is available, and because of the short-circuit,
         * isNfcAvailable is not called when HCE is not allowed.
         */
        override fun runJob(context: Context?) {
            val call = ApiClientFactory.getExtendedClient()
                    .initBitcardCalUrls(GetCalUrlsBody(
                            orderSourceCode = orderSourceCode,
                            legalAgreementApprovalIndicator = 1,
                            passwordToken = walletManager.removeFirstToken(),
                            walletAllowedDeviceSwitch = NfcHceManager.isHceAllowed(context!!) && NfcHceManager.isNfcAvailable(context)))
            call.enqueue(CalUrlsCallback(context))
        }

        override fun onDetached() {
        }

        /**
         * Takes a non-null context, which runJob guarantees with !! before constructing it.
         */
        private inner class CalUrlsCallback internal constructor(private val context: Context) : NetworkCallback<CalUrlsResponse>() {

            /**
             * An ANTIFRAUD message code goes to the failure screen with its own kind. Any other
             * error, including a null code, shows an error whose runnable exits the flow.
             */
            override fun onRestError(error: DefaultRestError) {
                baseActivityFlow.hideProgress()
                val messageCode = error.messageCode
                if (messageCode != null && messageCode == RestErrorCodes.ANTIFRAUD.code) {
                    issueStatus = BitCardFailure.ANTIFRAUD
                    flowState.markCurrent(BitCardStep.FAILURE)
                    proceed(NavigationAction.CONTINUE)
                } else {
                    ErrorHandler.showError(context, error, NamedRunnable { proceed(NavigationAction.EXIT) })
                }
            }

            /**
             * Each URL is turned from null to an empty string so the web view model always gets
             * four strings. requestId and calUrls are stored before the step moves to the web
             * view, which reads calUrls when it is created.
             */
            override fun onData(calUrlsResponse: CalUrlsResponse) {
                baseActivityFlow.hideProgress()
                requestId = calUrlsResponse.getRequestId()
                calUrls = CalWebViewFragment.CalUrlsDataModel(
                        calUrlsResponse.getUrlAddress().orEmpty(),
                        calUrlsResponse.getUrlDone().orEmpty(),
                        calUrlsResponse.getUrlFailure().orEmpty(),
                        calUrlsResponse.getUrlAbandonment().orEmpty())
                flowState.markCurrent(BitCardStep.CAL_WEB_VIEW)
                proceed(NavigationAction.CONTINUE)
            }
        }
    }

    /**
     * Job step reached only from the failure screen's EXIT when bitCardIssued is true. It
     * refreshes the stored agreement details after a card was issued.
     */
    private inner class AgreementStep : JobFlowBase() {

        override fun canStart(): Boolean {
            return flowState.isBlocked(BitCardStep.GET_AGREEMENT)
        }

        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient()
                    .getAgreementDetails("", "").enqueue(AgreementCallback(context))
        }

        override fun onDetached() {
        }

        private inner class AgreementCallback internal constructor(private val context: Context?) : NetworkCallback<AgreementDetailsResponse>() {

            /**
             * Any error shows the shared error dialog, and its runnable exits the flow. No message
             * code is checked here.
             */
            override fun onRestError(error: DefaultRestError) {
                baseActivityFlow.hideProgress()
                val callbacks = arrayOf(NamedRunnable { proceed(NavigationAction.EXIT) })
                ErrorHandler.showError(context, error, *callbacks)
            }

            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                baseActivityFlow.hideProgress()
                // Later reads of StaticFileStore.getAgreementDetails see the refreshed values,
                // including the existence switch that picks the starting step when a BitCardFlow
                // is constructed.
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                proceed(NavigationAction.CONTINUE)
                // The reset runs after proceed, so the state is cleared once the CONTINUE has been
                // issued.
                flowState.reset()
            }
        }
    }
}
