package com.valvinia.payments.paymentsapp.creditcards

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FaqFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WalletHowToPayFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.errors3.WalletSettingsFragment

/**
 * Wallet settings screen built as four steps, where a StepGuard picks which step is active and
 * every secondary step hands control back to the landing step when it ends.
 */
class WalletSettingsFlow : FramedFlowActivity() {

    // =========================
    // State carried between steps
    // =========================
    private var bundleToRun: Bundle = Bundle.EMPTY

    // =========================
    // Shared action states
    // =========================
    enum class WalletSettingsAction {
        SETTINGS,                   // landing
        RE_OR_DE_ACTIVATE_WALLET,   // inner toggle flow
        TAP_EXPLAIN,
        FAQ
    }

    // Shared navigation/result model across steps
    data class WalletSettingsDataModel(
        val walletSettingsAction: WalletSettingsAction,
        val flowBundle: Bundle = Bundle.EMPTY,
        val frameMode: FrameMode = FrameMode.NO_FRAME, // default NO_FRAME
        val extraData: Any? = null
    )

    /**
     * Every WalletSettingsAction is allowed, and the guard starts on SETTINGS so the landing
     * screen is shown first.
     */
    private val navigator = StepGuard(
        WalletSettingsAction.SETTINGS,
        *arrayOf(
            WalletSettingsAction.SETTINGS,
            WalletSettingsAction.RE_OR_DE_ACTIVATE_WALLET,
            WalletSettingsAction.TAP_EXPLAIN,
            WalletSettingsAction.FAQ
        )
    )

    // It makes no toolbar: the wallet's toggle flow shows its own.
    override fun isInteractive() = false

    override fun populateSteps() {

        // Step #1 — Wallet Settings (Landing)
        // The fragment submits the chosen WalletSettingsAction
        addStep(object : FramedStepFlow<WalletSettingsDataModel>() {
            override fun createFragment(context: Context) = WalletSettingsFragment()

            // A back or exit press, or a CONTINUE without a model, resets the guard instead of
            // moving it, so no secondary step becomes active.
            override fun handleResult(
                navigationAction: NavigationAction,
                data: WalletSettingsDataModel?
            ) {
                // Anything but CONTINUE with data resets the guard
                if (navigationAction != NavigationAction.CONTINUE || data == null) {
                    // Returning here keeps bundleToRun from the last real choice, and the reset
                    // guard means it is not acted on.
                    navigator.reset()
                    return
                }
                // Remember any bundle (used by Step #2)
                bundleToRun = data.flowBundle
                // Map the chosen action via StepGuard
                navigator.markCurrent(data.walletSettingsAction)
            }

            // The landing step stays open while the guard is on SETTINGS and counts as finished
            // once any other action is marked.
            override fun isComplete(): Boolean {
                // Finished unless we still block on SETTINGS
                return !navigator.isBlocked(WalletSettingsAction.SETTINGS)
            }

            // Leaving the landing step puts the guard back on SETTINGS so a later pass starts from
            // the landing screen.
            override fun detach() {
                // Return the guard to SETTINGS
                navigator.markCurrent(WalletSettingsAction.SETTINGS)
            }

            override fun getResultData(): Any = Any()
        })

        // Step #2 — Re-/De-activate wallet (Inner flow)
        addStep(object : FrameAwareFlow() {
            // Reads bundleToRun when the inner flow is built, so the landing step must have stored
            // the chosen bundle before this step runs.
            override fun createFlow() = WalletToggleFlow(bundleToRun)

            // The inner flow is rebuilt only while RE_OR_DE_ACTIVATE_WALLET is the marked action,
            // so each toggle starts a fresh flow with the current bundle.
            override fun needsRecreate(): Boolean {
                // Recreate iff this step is the active one (i.e., not blocked)
                return !navigator.isBlocked(WalletSettingsAction.RE_OR_DE_ACTIVATE_WALLET)
            }

            // Clears the bundle before returning so a later visit cannot reuse a stale activate or
            // deactivate flag.
            override fun resolveOutcome(
                navigationAction: NavigationAction,
                data: Parcelable?
            ): StepOutcome {
                // Always return to Landing after inner flow finishes
                bundleToRun = Bundle.EMPTY
                // Reuse step exit hook to clean guard
                onDetached()
                // Marking SETTINGS after onDetached brings the flow back to the landing step
                // whatever the inner flow returned.
                navigator.markCurrent(WalletSettingsAction.SETTINGS)
                return StepOutcome.CONTINUE_FLOW
            }
        })

        // Step #3 — How to Tap/Pay (explainer)
        // Non-interactive
        addStep(object : FramedStepFlow<StartFlowDataModel>() {
            override fun createFragment(context: Context) = WalletHowToPayFragment()

            // The explainer ignores the navigation action and its data, and every completion goes
            // back to the landing step.
            override fun handleResult(
                navigationAction: NavigationAction,
                data: StartFlowDataModel?
            ) {
                // Any completion returns to Landing
                navigator.markCurrent(WalletSettingsAction.SETTINGS)
            }

            override fun isComplete(): Boolean {
                // Finished unless we still block on TAP_EXPLAIN
                return !navigator.isBlocked(WalletSettingsAction.TAP_EXPLAIN)
            }

            override fun getResultData(): Any = Any()

            override fun canInterrupt(): Boolean = false
            override fun detach() = Unit
        })

        // Step #4 — FAQ
        // Non-interactive; no transition animation.
        addStep(object : FramedStepFlow<Any>() {
            // The title comes from the hosting activity's resources and is passed in as the
            // fragment arguments.
            override fun createFragment(context: Context): FaqFragment {
                val title = baseActivityFlow.getString(R.string.q_and_a)
                val arguments = FaqFragment.createArguments(title)
                return FaqFragment(arguments)
            }

            override fun handleResult(
                navigationAction: NavigationAction,
                data: Any?
            ) {
                // FAQ finishing simply returns to Landing
                detach()
                navigator.markCurrent(WalletSettingsAction.SETTINGS)
            }

            override fun isComplete(): Boolean {
                // Finished unless we still block on FAQ
                return !navigator.isBlocked(WalletSettingsAction.FAQ)
            }

            override fun getResultData(): Any = Any()

            override fun canInterrupt(): Boolean = false
            override fun detach() = Unit

            // EMPTY transition type, so the FAQ appears and leaves without animation in both
            // directions.
            override fun getTransition(
                context: Context?,
                isForward: Boolean
            ): com.valvinia.payments.flows.transitions.FlowAnimation {
                // No transition animation for FAQ
                return com.valvinia.payments.flows.transitions.FlowAnimation.forType(FlowTransitionType.EMPTY)
            }
        })
    }
}
