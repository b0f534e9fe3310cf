/*
 * Runs a sequence of onboarding screens inside a framed activity, with nine steps registered
 * through addStep in populateSteps. Steps pick the next screen by calling markCurrent or reset on
 * the shared flowSteps guard from handleResult, resolveOutcome or getStatus. Each step's
 * isComplete or needsRecreate reads isBlocked for its own OnBoardingStep value. One extras Bundle
 * carries data forward: the main KYC step stores the chosen UpsellType, the pin-code step stores a
 * password and display flags, and later fragments and child flows are built from that Bundle.
 * Routing after the main screen depends on the user status and agreement details read from
 * StaticFileStore.
 */
package com.valvinia.payments.paymentsapp.onboarding.flow

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitCardFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PermissionsFlow
import com.valvinia.payments.paymentsapp.creditcards.CreditCardFlow
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingIntroFragment
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingMainFragment
import com.valvinia.payments.paymentsapp.onboarding.UpsellFragment
import com.valvinia.payments.paymentsapp.onboarding.UpsellType
import com.valvinia.payments.paymentsapp.features.bankaccounts.AddBankAccountFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class OnBoardingFlow : FramedFlowActivity() {

    /**
     * Every step shares this Bundle, and it is handed to OnBoardingIntroFragment,
     * OnBoardingMainFragment, BitCardFlow and the upsell lookup. A value put here before a step's
     * fragment or flow is created is present in the Bundle that step receives.
     */
    private val extras = Bundle()

    /**
     * Keys for flowSteps. Each registered step tests one of these with isBlocked, and handlers
     * pass one to markCurrent to name the step to move to.
     */
    enum class OnBoardingStep {
        KYC_ON_BOARDING_INTRO, KYC_ON_BOARDING, PIN_CODE, UP_SELL, BIT_CARD, WALLET, PERMISSIONS, UNVERIFIED_BANK_ACCOUNTS, ADD_BANK_ACCOUNT
    }

    /**
     * The first argument is KYC_ON_BOARDING_INTRO, and the spread array lists all nine
     * OnBoardingStep values. Exits, back-outs and finished child flows call reset() on this guard.
     */
    private val flowSteps = StepGuard(
        OnBoardingStep.KYC_ON_BOARDING_INTRO, *arrayOf(
            OnBoardingStep.KYC_ON_BOARDING_INTRO,
            OnBoardingStep.KYC_ON_BOARDING,
            OnBoardingStep.PIN_CODE,
            OnBoardingStep.UP_SELL,
            OnBoardingStep.BIT_CARD,
            OnBoardingStep.WALLET,
            OnBoardingStep.PERMISSIONS,
            OnBoardingStep.UNVERIFIED_BANK_ACCOUNTS,
            OnBoardingStep.ADD_BANK_ACCOUNT
        )
    )

    override fun isInteractive(): Boolean = false

    /**
     * Builds the toolbar shown above the steps. The cancel button is made INVISIBLE, so it keeps
     * its space, while the optional view is GONE, and the back button forwards to the activity's
     * onBackPressed.
     */
    override fun createView(context: Context?): View? {
        val toolbar =
            LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        toolbar.findViewById<ImageButton>(R.id.cancel_button).visibility = View.INVISIBLE
        // The tool_bar colour is applied only when PIN_CODE is blocked at the moment the view is
        // created and a context is given; otherwise the layout's own background stays.
        if (flowSteps.isBlocked(OnBoardingStep.PIN_CODE) && context != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.tool_bar))
        }
        // Keeps the inflated left and right padding and sets 20 dp top and bottom, converted to
        // pixels by DisplayUtils.dpToPxSystem.
        toolbar.setPadding(
            toolbar.paddingLeft,
            DisplayUtils.dpToPxSystem(20),
            toolbar.paddingRight,
            DisplayUtils.dpToPxSystem(20)
        )
        toolbar.findViewById<View>(ViewIds.toolbarOptionalView).visibility =
            View.GONE
        val back = toolbar.findViewById<ImageView>(R.id.back_button)
        back.setOnClickListener { activity.onBackPressed() }
        return toolbar
    }

    /**
     * Results reported by the step fragments. The data-class variants carry an optional
     * UpsellType, which the main step stores under "UpSellType" and the upsell step branches on.
     */
    sealed class OnBoardingResult {
        data class OnBoardingEnd(val dataType: UpsellType? = null) : OnBoardingResult()
        object DoneResult : OnBoardingResult()
        data class UpSell(val dataType: UpsellType? = null) : OnBoardingResult()
        object WalletResult : OnBoardingResult()
        object PinCodeResult : OnBoardingResult()
        object AddBankAccountResult : OnBoardingResult()
        object KycOnBoardingResult : OnBoardingResult()
        object BackResult : OnBoardingResult()

    }

    override fun populateSteps() {
        // Intro step, complete once KYC_ON_BOARDING_INTRO is not blocked. It slides right going
        // forward and left going back.
        addStep(object : FramedStepFlow<OnBoardingResult>() {
            override fun handleResult(action: NavigationAction?, result: OnBoardingResult) {
                when (action) {

                    // Only CONTINUE is acted on: KycOnBoardingResult moves to the main KYC screen,
                    // BackResult resets the guard, and any other result or action leaves the state
                    // unchanged.
                    NavigationAction.CONTINUE -> {
                        if (result == OnBoardingResult.KycOnBoardingResult) {
                            flowSteps.markCurrent(OnBoardingStep.KYC_ON_BOARDING)
                        } else if (result == OnBoardingResult.BackResult) {
                            flowSteps.reset()

                        }
                    }

                    else -> {
                        // do nothing...
                    }

                }
            }

            override fun isComplete(): Boolean = !flowSteps.isBlocked(OnBoardingStep.KYC_ON_BOARDING_INTRO)

            override fun createFragment(context: Context?): OnBoardingIntroFragment =
                OnBoardingIntroFragment.newInstance(extras)

            // Shows the intro fragment's exit dialog as a side effect each time the status is
            // queried, and returns DISABLE every time. The as? cast skips the dialog when the
            // current fragment is of another type.
            override fun getStatus(): ToggleState {
                (fragment as? OnBoardingIntroFragment)?.showExitDialog()
                return ToggleState.DISABLE
            }


            override fun getResultData(): Any = Any()

            override fun needsRecreate(): Boolean = false

            override fun canInterrupt(): Boolean = false

            override fun detach() {}

            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation =
                FlowAnimation.forType(if (forward) FlowTransitionType.SLIDE_RIGHT else FlowTransitionType.SLIDE_LEFT)

        }
        )


        // Main KYC step, complete once KYC_ON_BOARDING is not blocked. Unlike the intro and upsell
        // steps, needsRecreate returns true, and createFragment reads extras on each call, so
        // flags written by the pin-code step are in the Bundle it gets.
        addStep(object : FramedStepFlow<OnBoardingResult>() {

            override fun handleResult(
                action: NavigationAction?,
                result: OnBoardingResult
            ) {
                when (action) {
                    NavigationAction.CONTINUE -> {
                        when {
                            result is OnBoardingResult.OnBoardingEnd -> {
                                // Stored even when dataType is null, so the upsell step later
                                // reads null for this key rather than a value left from an earlier
                                // pass.
                                extras.putParcelable("UpSellType", result.dataType)
                                // NEW or RETURNING users go to PERMISSIONS.
                                // EXIST_WITHOUT_VERIFIED_ACCOUNT goes to UNVERIFIED_BANK_ACCOUNTS
                                // when the agreement has bank accounts and to UP_SELL otherwise,
                                // and any other status, null included, goes to UP_SELL. Example:
                                // an existing unverified user with bank accounts who ends with
                                // OnBoardingEnd(BIT_CARD) gets BIT_CARD stored and
                                // UNVERIFIED_BANK_ACCOUNTS marked.
                                when (StaticFileStore.getUserStatus()) {
                                    UserStatusEnum.NEW, UserStatusEnum.RETURNING -> flowSteps.markCurrent(
                                        OnBoardingStep.PERMISSIONS
                                    )
                                    UserStatusEnum.EXIST_WITHOUT_VERIFIED_ACCOUNT -> {
                                        if (StaticFileStore.getAgreementDetails().hasBankAccounts()) {
                                            flowSteps.markCurrent(OnBoardingStep.UNVERIFIED_BANK_ACCOUNTS)
                                        } else {
                                            flowSteps.markCurrent(OnBoardingStep.UP_SELL)
                                        }

                                    }
                                    else -> flowSteps.markCurrent(OnBoardingStep.UP_SELL)
                                }
                            }
                            // PinCodeResult opens the pin-code step; any other CONTINUE result
                            // resets the guard.
                            result is OnBoardingResult.PinCodeResult -> {
                                flowSteps.markCurrent(OnBoardingStep.PIN_CODE)
                            }
                            else -> {
                                flowSteps.reset()
                            }
                        }

                    }

                    else -> {}
                }
            }

            override fun isComplete(): Boolean = !flowSteps.isBlocked(OnBoardingStep.KYC_ON_BOARDING)

            override fun createFragment(context: Context?): OnBoardingMainFragment {
                return OnBoardingMainFragment.newInstance(extras)
            }

            // When the fragment's handleBackPressed returns true, the intro step is marked and
            // TRUE returned; otherwise DISABLE is returned and nothing is marked.
            override fun getStatus(): ToggleState =
                if ((fragment as OnBoardingMainFragment).handleBackPressed()) {
                    flowSteps.markCurrent(OnBoardingStep.KYC_ON_BOARDING_INTRO)
                    ToggleState.TRUE
                } else {
                    ToggleState.DISABLE
                }

            override fun getResultData(): Any = Any()

            override fun needsRecreate(): Boolean = true

            override fun canInterrupt(): Boolean = false

            override fun detach() {}

            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation =
                FlowAnimation.forType(if (forward) FlowTransitionType.SLIDE_RIGHT else FlowTransitionType.SLIDE_LEFT)
        })

        // Permissions step wrapping a PermissionsFlow child flow. needsRecreate is true whenever
        // PERMISSIONS is not blocked, and getStatus returns DISABLE every time.
        addStep(object : FrameAwareFlow() {
            override fun getStatus(): ToggleState = ToggleState.DISABLE

            override fun needsRecreate(): Boolean = !flowSteps.isBlocked(OnBoardingStep.PERMISSIONS)

            override fun createFlow() = PermissionsFlow()

            override fun canInterrupt(): Boolean = false

            // detach() runs before any branch. EXIT resets the guard and returns FINISH_FLOW, and
            // every other action returns CONTINUE_FLOW.
            override fun resolveOutcome(action: NavigationAction?, data: Parcelable?): StepOutcome {
                detach()
                when (action) {
                    NavigationAction.EXIT -> {
                        flowSteps.reset()
                        return StepOutcome.FINISH_FLOW
                    }
                    NavigationAction.CONTINUE -> {
                        // Repeats the main step's bank-account test: existing users without a
                        // verified account whose agreement has bank accounts go to
                        // UNVERIFIED_BANK_ACCOUNTS, and everyone else goes to UP_SELL.
                        if (StaticFileStore.getUserStatus() == UserStatusEnum.EXIST_WITHOUT_VERIFIED_ACCOUNT
                            && StaticFileStore.getAgreementDetails().hasBankAccounts()
                        ) {
                            flowSteps.markCurrent(OnBoardingStep.UNVERIFIED_BANK_ACCOUNTS)
                        } else {
                            flowSteps.markCurrent(OnBoardingStep.UP_SELL)
                        }
                    }
                    else -> {
                        // ignore
                    }
                }
                return StepOutcome.CONTINUE_FLOW
            }

        })

        // Step keyed by ADD_BANK_ACCOUNT, which hosts AddAccountPasswordFragment as its child
        // flow. The UNVERIFIED_BANK_ACCOUNTS step's AddBankAccountResult marks it.
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = !flowSteps.isBlocked(OnBoardingStep.ADD_BANK_ACCOUNT)

            override fun resolveOutcome(action: NavigationAction?, data: Parcelable?): StepOutcome {
                detach()
                when (action) {
                    // Leaving by EXIT or CONTINUE moves on to UP_SELL, while BACK returns to
                    // UNVERIFIED_BANK_ACCOUNTS. Every path returns CONTINUE_FLOW.
                    NavigationAction.EXIT, NavigationAction.CONTINUE -> {
                        flowSteps.markCurrent(OnBoardingStep.UP_SELL)
                    }
                    NavigationAction.BACK -> {
                        flowSteps.markCurrent(OnBoardingStep.UNVERIFIED_BANK_ACCOUNTS)
                    }
                    else -> {
                        // do nothing
                    }
                }
                return StepOutcome.CONTINUE_FLOW
            }

            override fun createFlow(): AddAccountPasswordFragment {
                return AddAccountPasswordFragment()
            }

            override fun canInterrupt(): Boolean = false

        })

        // Step keyed by UNVERIFIED_BANK_ACCOUNTS, showing a default AddBankAccountFragment.
        // markCurrent names it from the main step and the permissions step for existing users with
        // bank accounts, and from BACK in the ADD_BANK_ACCOUNT step.
        addStep(object : FramedStepFlow<OnBoardingResult>() {
            override fun handleResult(action: NavigationAction?, result: OnBoardingResult?) {
                when (action) {
                    NavigationAction.CONTINUE -> {
                        // AddBankAccountResult opens ADD_BANK_ACCOUNT and any UpSell result opens
                        // UP_SELL; other results, null included, change nothing. The UpsellType
                        // inside this UpSell is not written to extras, so the upsell screen still
                        // uses the type stored by the main step.
                        when (result) {
                            OnBoardingResult.AddBankAccountResult -> {
                                flowSteps.markCurrent(OnBoardingStep.ADD_BANK_ACCOUNT)
                            }
                            is OnBoardingResult.UpSell -> {
                                flowSteps.markCurrent(OnBoardingStep.UP_SELL)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }

            override fun isComplete(): Boolean = !flowSteps.isBlocked(OnBoardingStep.UNVERIFIED_BANK_ACCOUNTS)

            override fun createFragment(context: Context?): AddBankAccountFragment {
                return AddBankAccountFragment.newDefaultInstance()
            }

            override fun getResultData(): Any = Any()

            override fun canInterrupt(): Boolean = false

            override fun detach() {}
        })

        // Pin-code step whose result is the String passed to handleResult. needsRecreate is true,
        // and the title is read from the transfer_password resource.
        addStep(object : FramedStepFlow<String>() {
            override fun handleResult(action: NavigationAction?, result: String?) {
                when (action) {
                    NavigationAction.CONTINUE -> {
                        // Both flags and the entered string go into extras before KYC_ON_BOARDING
                        // is marked, so the main fragment next created from extras can read them.
                        // A null result is stored as a null CURRENT_PASSWORD.
                        extras.putBoolean("SHOULD_SHOW_LAST_FORM", true)
                        extras.putBoolean(
                            "SHOULD_SHOW_ONBOARDING_SUCCESS_DIALOG",
                            true
                        )
                        extras.putString("CURRENT_PASSWORD", result)
                        flowSteps.markCurrent(OnBoardingStep.KYC_ON_BOARDING)
                    }
                    else -> {}
                }
            }

            override fun isComplete(): Boolean = !flowSteps.isBlocked(OnBoardingStep.PIN_CODE)

            override fun getTitle() = baseActivityFlow.getString(R.string.transfer_password)
            override fun createFragment(context: Context) = FragmentPinCode.factory.newFramedInstance()

            // Each status query sets SHOULD_SHOW_LAST_FORM, marks KYC_ON_BOARDING and returns
            // TRUE. Unlike CONTINUE, it sets neither the success-dialog flag nor CURRENT_PASSWORD.
            override fun getStatus(): ToggleState {
                extras.putBoolean("SHOULD_SHOW_LAST_FORM", true)
                flowSteps.markCurrent(OnBoardingStep.KYC_ON_BOARDING)
                return ToggleState.TRUE

            }

            override fun needsRecreate(): Boolean = true

            override fun getResultData() = Any()

            override fun canInterrupt(): Boolean = false

            override fun detach() {}

        })

        addStep(object : FramedStepFlow<OnBoardingResult>() {
            // The fragment is created from the UpsellType last stored under "UpSellType", which
            // may be null.
            override fun createFragment(context: Context?): UpsellFragment = UpsellFragment.create(extras.getParcelable("UpSellType"))

            override fun handleResult(
                action: NavigationAction?,
                result: OnBoardingResult
            ) {
                when (action) {
                    NavigationAction.CONTINUE -> {
                        when (result) {

                            is OnBoardingResult.UpSell -> {
                                // BIT_CARD and BIT_WALLET mark the BIT_CARD and WALLET child-flow
                                // steps, and BIT_COM opens an external page. A null or any other
                                // type leaves the guard unchanged.
                                when (result.dataType) {
                                    UpsellType.BIT_CARD -> {
                                        flowSteps.markCurrent(OnBoardingStep.BIT_CARD)
                                    }
                                    UpsellType.BIT_COM -> {
                                        // The selector intent asks the system for the main
                                        // activity of an app in the browser category, with the
                                        // bitForBusinessUrl external link as its data. When the
                                        // launch succeeds, neither markCurrent nor reset is
                                        // called.
                                        val intent =
                                            Intent.makeMainSelectorActivity(
                                                Intent.ACTION_MAIN,
                                                Intent.CATEGORY_APP_BROWSER
                                            )
                                        intent.data = Uri.parse(StaticFileStore.getMutual().externalLinks.bitForBusinessUrl)
                                        try {
                                            baseActivityFlow.startActivity(intent)
                                        } catch (e: ActivityNotFoundException) {
                                            flowSteps.reset()
                                        }
                                    }
                                    UpsellType.BIT_WALLET -> {
                                        flowSteps.markCurrent(OnBoardingStep.WALLET)
                                    }
                                    else -> {}
                                }
                            }
                            else -> flowSteps.reset()
                        }
                    }
                    else -> {}
                }
            }

            override fun isComplete(): Boolean = !flowSteps.isBlocked(OnBoardingStep.UP_SELL)

            override fun getStatus(): ToggleState {
                return ToggleState.DISABLE
            }

            override fun getResultData(): Any = Any()

            override fun needsRecreate(): Boolean = false

            override fun canInterrupt(): Boolean = false

            override fun detach() {}

            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation =
                FlowAnimation.forType(if (forward) FlowTransitionType.SLIDE_RIGHT else FlowTransitionType.SLIDE_LEFT)
        })

        // BIT_CARD child flow, built with the shared extras. Whatever action it ends with, the
        // guard is reset and FINISH_FLOW is returned.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                action: NavigationAction?,
                data: Parcelable?
            ): StepOutcome {

                flowSteps.reset()
                return StepOutcome.FINISH_FLOW
            }

            override fun needsRecreate(): Boolean {
                return !flowSteps.isBlocked(OnBoardingStep.BIT_CARD)
            }

            override fun createFlow(): BitCardFlow? {
                return BitCardFlow(extras)
            }
        })

        // Wallet step running a CreditCardFlow. Like the bit-card step, it resets the guard and
        // returns FINISH_FLOW on any outcome.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                action: NavigationAction?,
                data: Parcelable?
            ): StepOutcome {
                flowSteps.reset()
                return StepOutcome.FINISH_FLOW
            }

            override fun needsRecreate(): Boolean {
                return !flowSteps.isBlocked(OnBoardingStep.WALLET)
            }

            override fun createFlow(): CreditCardFlow? {
                return CreditCardFlow()
            }
        })
    }
}
