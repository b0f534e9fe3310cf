/*
 * Shows a settings screen and sends the user on to one of several sub-flows or info pages, using a
 * StepGuard over SettingsAction to track which destination is current. The settings fragment's
 * result either stores a StartFlowDataModel in flowInfo and marks the matching action, or marks
 * FAQ or About from a SettingsLinkType. Every later step checks the guard: fragment steps count as
 * complete, and sub-flows are recreated, when their own action is not blocked. Sub-flows take
 * their frame mode and bundle from flowInfo, so the settings result must arrive before they are
 * built. A CONTINUE from a sub-flow resets the guard and finishes; any other outcome marks
 * GO_TO_SETTING again.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.AboutFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FaqFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SettingsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SettingsLinkType
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.ParcelableWrapper
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel

class SettingsFlow : FramedFlowActivity() {
    override fun isInteractive(): Boolean {
        return false
    }

    /**
     * Starts as SETTINGS with an empty bundle and no frame. Until the settings screen returns a
     * StartFlowDataModel, any sub-flow built here would get Bundle.EMPTY and NO_FRAME.
     */
    private var flowInfo: StartFlowDataModel = StartFlowDataModel(FlowStep.SETTINGS, Bundle.EMPTY, FrameMode.NO_FRAME)

    /**
     * One action per destination reachable from settings; GO_TO_SETTING stands for the settings
     * screen itself.
     */
    enum class SettingsAction {
        GO_TO_SETTING,
        TRANSFER_INDIVIDUAL,
        SCAN_QR,
        REQUEST_INDIVIDUAL,
        REQUEST_WITH_QR,
        REQUEST_GROUP,
        GO_TO_PROFILE,
        GO_TO_SETTINGS_FAQ,
        GO_TO_SETTINGS_ABOUT
    }

    /**
     * Built with all nine actions. The steps below read it only through isBlocked and change it
     * only through markCurrent and reset.
     */
    private val stateMachine: StepGuard<SettingsAction> = StepGuard(
        SettingsAction.GO_TO_SETTING,
        SettingsAction.GO_TO_PROFILE,
        SettingsAction.TRANSFER_INDIVIDUAL,
        SettingsAction.SCAN_QR,
        SettingsAction.REQUEST_INDIVIDUAL,
        SettingsAction.REQUEST_WITH_QR,
        SettingsAction.REQUEST_GROUP,
        SettingsAction.GO_TO_SETTINGS_FAQ,
        SettingsAction.GO_TO_SETTINGS_ABOUT
    )

    override fun populateSteps() {
        // Settings screen step: its result chooses which later step becomes current.
        addStep(object : FramedStepFlow<Any>() {

            override fun isComplete(): Boolean {
                // Completion is tied to the guard, not to any field of this step, so marking
                // another action is what moves the flow on.
                return !stateMachine.isBlocked(SettingsAction.GO_TO_SETTING)
            }

            override fun handleResult(result: NavigationAction, data: Any?) {
                // Only a CONTINUE with non-null data does anything; any other result leaves both
                // flowInfo and the guard unchanged.
                if (result == NavigationAction.CONTINUE && data != null) {
                    if (data is StartFlowDataModel) {
                        // flowInfo is replaced even when the flow matches no branch below. For
                        // example, a model with FlowStep.SETTINGS falls into else, which changes
                        // the frame mode and bundle but marks nothing.
                        flowInfo = data
                        when (flowInfo.flow) {
                            FlowStep.PROFILE -> stateMachine.markCurrent(SettingsAction.GO_TO_PROFILE)
                            FlowStep.TRANSFER_INDIVIDUAL -> stateMachine.markCurrent(SettingsAction.TRANSFER_INDIVIDUAL)
                            FlowStep.SCAN_QR -> stateMachine.markCurrent(SettingsAction.SCAN_QR)
                            FlowStep.REQUEST_INDIVIDUAL -> stateMachine.markCurrent(SettingsAction.REQUEST_INDIVIDUAL)
                            FlowStep.REQUEST_WITH_QR -> stateMachine.markCurrent(SettingsAction.REQUEST_WITH_QR)
                            FlowStep.REQUEST_GROUP -> stateMachine.markCurrent(SettingsAction.REQUEST_GROUP)
                            else -> {}
                        }
                    } else if (data is SettingsLinkType) {
                        // Link types other than FAQ and About are ignored.
                        when (data) {
                            SettingsLinkType.GO_TO_SETTINGS_FAQ -> stateMachine.markCurrent(SettingsAction.GO_TO_SETTINGS_FAQ)
                            SettingsLinkType.GO_TO_SETTINGS_ABOUT -> stateMachine.markCurrent(SettingsAction.GO_TO_SETTINGS_ABOUT)
                            else -> {}
                        }
                    }
                }
            }

            // A fresh placeholder object; this step passes no real data onward.
            override fun getResultData(): Any {
                return Any()
            }

            override fun createFragment(context: Context): SettingsFragment {
                return SettingsFragment.create()
            }

            // Puts the guard back on the settings destination, the same mark the sub-flow steps
            // set on a non-CONTINUE outcome.
            override fun detach() {
                stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
            }

            // RTL layouts use the base transition; LTR layouts fade.
            override fun getTransition(context: Context?, isRtl: Boolean): FlowAnimation {
                return if (isRtl) {
                    super.getTransition(context, isRtl)
                } else {
                    FlowAnimation.forType(FlowTransitionType.FADE)
                }
            }
        })

        // Profile sub-flow; unlike the other sub-flows, it is built without flowInfo.flowBundle.
        addStep(object : FrameAwareFlow() {
            override fun resolveFrameMode(): FrameMode = flowInfo.frameMode

            override fun createFlow(): ProfileActionsFlow {
                return ProfileActionsFlow()
            }

            override fun resolveOutcome(
                navigationAction: NavigationAction,
                data: Parcelable?
            ): StepOutcome {
                // CONTINUE resets the guard and ends the whole flow. Any other action detaches,
                // marks GO_TO_SETTING and keeps the flow running, so the settings screen is the
                // next destination.
                return if (navigationAction == NavigationAction.CONTINUE) {
                    stateMachine.reset()
                    StepOutcome.FINISH_FLOW
                } else {
                    detach()
                    stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
                    StepOutcome.CONTINUE_FLOW
                }
            }

            // Rebuilt only while GO_TO_PROFILE is not blocked, so it tracks the choice made on the
            // settings screen.
            override fun needsRecreate(): Boolean {
                return !stateMachine.isBlocked(SettingsAction.GO_TO_PROFILE)
            }

            // This step and every step after it return false here.
            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // Transfer sub-flow: the same outcome rules as the profile step, built with the bundle
        // from the last settings result.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                result: NavigationAction,
                data: Parcelable?
            ): StepOutcome {
                return if (result == NavigationAction.CONTINUE) {
                    stateMachine.reset()
                    StepOutcome.FINISH_FLOW
                } else {
                    detach()
                    stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
                    StepOutcome.CONTINUE_FLOW
                }
            }

            override fun needsRecreate(): Boolean {
                // Recreated only while TRANSFER_INDIVIDUAL is not blocked.
                return !stateMachine.isBlocked(SettingsAction.TRANSFER_INDIVIDUAL)
            }

            override fun resolveFrameMode(): FrameMode {
                return flowInfo.frameMode
            }

            override fun createFlow(): TransferFlow {
                return TransferFlow(flowInfo.flowBundle)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // QR scan sub-flow; it follows the same outcome and recreate pattern, keyed on SCAN_QR.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                result: NavigationAction,
                data: Parcelable?
            ): StepOutcome {
                return if (result == NavigationAction.CONTINUE) {
                    stateMachine.reset()
                    StepOutcome.FINISH_FLOW
                } else {
                    detach()
                    stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
                    StepOutcome.CONTINUE_FLOW
                }
            }

            override fun needsRecreate(): Boolean {
                return !stateMachine.isBlocked(SettingsAction.SCAN_QR)
            }

            override fun resolveFrameMode(): FrameMode {
                return flowInfo.frameMode
            }

            override fun createFlow(): QrScanFlow {
                return QrScanFlow(flowInfo.flowBundle)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // Individual request sub-flow, keyed on REQUEST_INDIVIDUAL.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                result: NavigationAction,
                data: Parcelable?
            ): StepOutcome {
                return if (result == NavigationAction.CONTINUE) {
                    stateMachine.reset()
                    StepOutcome.FINISH_FLOW
                } else {
                    detach()
                    stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
                    StepOutcome.CONTINUE_FLOW
                }
            }

            override fun needsRecreate(): Boolean {
                return !stateMachine.isBlocked(SettingsAction.REQUEST_INDIVIDUAL)
            }

            override fun resolveFrameMode(): FrameMode {
                return flowInfo.frameMode
            }

            override fun createFlow(): RequestMoneyFlowStep {
                return RequestMoneyFlowStep(flowInfo.flowBundle)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // QR request sub-flow, keyed on REQUEST_WITH_QR.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                result: NavigationAction,
                data: Parcelable?
            ): StepOutcome {
                return if (result == NavigationAction.CONTINUE) {
                    stateMachine.reset()
                    StepOutcome.FINISH_FLOW
                } else {
                    detach()
                    stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
                    StepOutcome.CONTINUE_FLOW
                }
            }

            override fun needsRecreate(): Boolean {
                return !stateMachine.isBlocked(SettingsAction.REQUEST_WITH_QR)
            }

            override fun resolveFrameMode(): FrameMode {
                return flowInfo.frameMode
            }

            override fun createFlow(): QrRequestFlow {
                return QrRequestFlow(flowInfo.flowBundle)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // Group request sub-flow, keyed on REQUEST_GROUP; it is the one sub-flow whose EXIT can
        // also finish.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                result: NavigationAction,
                data: Parcelable?
            ): StepOutcome {
                // An exit that carries an enabled wrapper also ends the whole flow
                return if ((result == NavigationAction.CONTINUE) ||
                    (result == NavigationAction.EXIT && data is ParcelableWrapper && data.enabled)
                ) {
                    // For example, EXIT with a ParcelableWrapper whose enabled is true lands here.
                    // EXIT with enabled false, or with other or null data, takes the else branch
                    // back to settings.
                    stateMachine.reset()
                    StepOutcome.FINISH_FLOW
                } else {
                    detach()
                    stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
                    StepOutcome.CONTINUE_FLOW
                }
            }

            override fun needsRecreate(): Boolean {
                return !stateMachine.isBlocked(SettingsAction.REQUEST_GROUP)
            }

            override fun resolveFrameMode(): FrameMode {
                return flowInfo.frameMode
            }

            override fun createFlow(): GroupRequestFlow {
                return GroupRequestFlow(flowInfo.flowBundle)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // FAQ page step; it completes once GO_TO_SETTINGS_FAQ is not blocked, and it ignores its
        // own result.
        addStep(object : FramedStepFlow<Any>() {
            override fun isComplete(): Boolean {
                return !stateMachine.isBlocked(SettingsAction.GO_TO_SETTINGS_FAQ)
            }

            override fun handleResult(result: NavigationAction, data: Any?) {}

            override fun getResultData(): Any {
                return Any()
            }

            // Always rebuilt, unlike the About step, which keeps the base behaviour.
            override fun needsRecreate(): Boolean {
                return true
            }

            override fun createFragment(context: Context): FaqFragment {
                // The page title comes from the q_and_a string resource, read through
                // baseActivityFlow.
                return FaqFragment(
                    FaqFragment.createArguments(baseActivityFlow.getString(R.string.q_and_a))
                )
            }

            // Leaving the FAQ page marks the settings destination current again.
            override fun detach() {
                stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

        // About page step, keyed on GO_TO_SETTINGS_ABOUT, with a title from the contact_us string.
        addStep(object : FramedStepFlow<Any>() {
            override fun isComplete(): Boolean {
                return !stateMachine.isBlocked(SettingsAction.GO_TO_SETTINGS_ABOUT)
            }

            override fun handleResult(result: NavigationAction, data: Any?) {}

            override fun getResultData(): Any {
                return Any()
            }

            override fun createFragment(context: Context): AboutFragment {
                return AboutFragment(
                    AboutFragment.createArgs(
                        baseActivityFlow.getString(R.string.contact_us)
                    )
                )
            }

            // Leaving the About page marks the settings destination current again.
            override fun detach() {
                stateMachine.markCurrent(SettingsAction.GO_TO_SETTING)
            }

            override fun canInterrupt(): Boolean {
                return false
            }
        })

    }
}
