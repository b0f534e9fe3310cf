/*
 * Runs a three-step flow that checks the stored agreement's credit cards for one with plastic card
 * status code 0 and, when the invalid-card feature is on, shows a red warning dialog about it.
 * Dialog buttons record a chosen sub-flow in flowToRun, mark it in the shared StepGuard and
 * advance. The add-card and delete-consents steps then build their child flows from the bundle in
 * flowToRun. When a child flow ends, it marks the popup action current again and continues.
 * flowToRun and flowStates are the only state the steps share, so a button must set flowToRun
 * before the child step creates its flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Handles invalid credit card check and management.
 * Displays a warning dialog when an invalid credit card is detected,
 * offering options to update or register a new credit card,
 * or to delete all consents.
 */
class CheckInvalidCreditCardFlow : FramedFlowActivity() {

    /**
     * Defaults to the add-card sub-flow; the buttons of the no-alternative dialog set it, and
     * every other button runs whatever this holds.
     */
    private var flowToRun: CheckInvalidCreditCardDataModel = CheckInvalidCreditCardDataModel(
        flow = CheckInvalidCreditCardActions.ADD_CREDIT_CARD,
        flowBundle = Bundle(),
        frameMode = FrameFlowFragment.FrameMode.NO_FRAME)

    /**
     * Always false, whatever the steps hold.
     */
    override fun isInteractive(): Boolean {
        return false
    }

    override fun populateSteps() {
        val checkInvalidCreditCardStep = object : FramedStepFlow<CheckInvalidCreditCardActions>() {
            // False only when the feature flag is on, some card has status code 0, and flowStates
            // reports the popup action as blocked. Null agreement details or a null card list fall
            // back to false through the elvis operator, so the step then counts as complete.
            override fun isComplete(): Boolean =
                if (StaticFileStore.featuresMap.isInvalidCreditCard()) {
                    val hasInvalidCard = StaticFileStore.agreementDetails?.creditCards?.any {
                        it.plasticCardStatusCode == 0
                    } ?: false
                    !(hasInvalidCard && flowStates.isBlocked(CheckInvalidCreditCardActions.CHECK_INVALID_CREDIT_CARD_POPUP))
                } else {
                    true
                }

            // Always DISABLE, whatever the dialog state.
            override fun getStatus(): ToggleState =
                ToggleState.DISABLE

            override fun createFragment(context: Context?): StepFragment {
                // Only the first card with status code 0 is shown, even if several match. If none
                // match, invalidCard is null, the alternative suffix is null, hasAlternative is
                // false, and the no-alternative dialog is built with an empty suffix.
                val invalidCard = StaticFileStore.agreementDetails?.creditCards?.firstOrNull {
                    it.plasticCardStatusCode == 0
                }
                val hasAlternative = !invalidCard?.alternativeSuffixPlasticCardNumber.isNullOrEmpty()

                return if (!hasAlternative) {
                    buildInvalidCardDialog(invalidCard?.suffixPlasticCardNumber ?: "")
                } else {
                    buildInvalidCardWithAlternativeDialog(
                        invalidCard?.suffixPlasticCardNumber ?: "",
                        invalidCard?.alternativeSuffixPlasticCardNumber ?: ""
                    )
                }
            }

            // Every transition fades, whether the step is being added or removed, because isAdd is
            // ignored.
            override fun getTransition(
                context: Context?,
                isAdd: Boolean
            ): FlowAnimation = FlowAnimation.forType(FlowTransitionType.FADE)

            // Left empty because the dialog's button listeners pick and start the next step
            // themselves.
            override fun handleResult(
                action: NavigationAction?,
                result: CheckInvalidCreditCardActions?
            ) {
            }

            override fun detach() {
            }

            override fun getResultData(): Nothing? {
                return null
            }

            // The message is the content of error code 1133 with every "$" replaced by the suffix.
            // For example, "card $ is invalid" with suffix "1234" becomes "card 1234 is invalid".
            fun buildInvalidCardDialog(suffixPlasticCardNumber: String): ColorfulDialogFragment {
                return ColorfulDialogFragment.newInstanceWithOverlay(
                    ColorfulDialogFragment.DialogColor.RED,
                    activity.getString(R.string.notice_dialog_title_exclamation_mark),
                    StaticFileStore
                        .mutual
                        .getErrorWithTitleForCode(1133)
                        .content.replace("$", suffixPlasticCardNumber),
                    activity.getString(R.string.invalid_credit_card_cancel_consent),
                    activity.getString(R.string.invalid_credit_card_update_credit_card),
                    R.drawable.blue_gradient_overlay)
                    .setApproveListener {
                        // The approve button resets flowToRun, so it always routes to the add-card step.
                        flowToRun =
                            CheckInvalidCreditCardDataModel(
                                CheckInvalidCreditCardActions.ADD_CREDIT_CARD,
                                Bundle(),
                                FrameFlowFragment.FrameMode.NO_FRAME)
                        // The chosen action is marked in the guard before advancing, so the guard
                        // already holds the selection when the flow continues.
                        this@CheckInvalidCreditCardFlow.flowStates.markCurrent(flowToRun.flow)
                        advanceFlow(NavigationAction.CONTINUE)
                    }.setDeclineListener {
                        // Along with the action, this replaces the bundle, so the delete step's
                        // createFlow receives DeleteConsentFlow's own arguments and not the empty
                        // add-card bundle.
                        flowToRun =
                            CheckInvalidCreditCardDataModel(
                                CheckInvalidCreditCardActions.DELETE_ALL_CONSENTS,
                                DeleteConsentFlow.createArguments(""),
                                FrameFlowFragment.FrameMode.NO_FRAME)
                        this@CheckInvalidCreditCardFlow.flowStates.markCurrent(flowToRun.flow)
                        advanceFlow(NavigationAction.CONTINUE)
                    }
            }

            // The "$" placeholder is replaced before the "%" one, so a "%" inside the inserted
            // suffix would also be replaced by the alternative suffix.
            fun buildInvalidCardWithAlternativeDialog(
                suffixPlasticCardNumber: String,
                alternativeSuffixPlasticCardNumber: String
            ): ColorfulDialogFragment =
                ColorfulDialogFragment.newInstanceWithOverlay(
                    ColorfulDialogFragment.DialogColor.RED,
                    activity.getString(R.string.notice_dialog_title_exclamation_mark),
                    StaticFileStore
                        .mutual
                        .getErrorWithTitleForCode(1132)
                        .content.replace("$", suffixPlasticCardNumber).replace("%", alternativeSuffixPlasticCardNumber),
                    activity.getString(R.string.invalid_credit_card_with_alternative_agree_to_replace_cc),
                    activity.getString(R.string.invalid_credit_card_with_alternative_register_new_cc),
                    R.drawable.blue_gradient_overlay)
                    .setApproveListener {
                        // Neither listener changes flowToRun. Both run whatever was last stored
                        // there, which is the add-card default unless the other dialog set it
                        // earlier.
                        this@CheckInvalidCreditCardFlow.flowStates.markCurrent(flowToRun.flow)
                        advanceFlow(NavigationAction.CONTINUE)
                    }.setDeclineListener {
                        this@CheckInvalidCreditCardFlow.flowStates.markCurrent(flowToRun.flow)
                        advanceFlow(NavigationAction.CONTINUE)
                    }
        }

        // The child flow is created from flowToRun at creation time, so it sees the bundle the
        // last button stored.
        val addNewCreditCardStep = object : FrameAwareFlow() {
            override fun resolveFrameMode(): FrameFlowFragment.FrameMode =
                FrameFlowFragment.FrameMode.FRAME

            override fun createFlow(): AddCreditCardFlow =
                AddCreditCardFlow(flowToRun.flowBundle)

            // The step asks to be recreated unless flowStates reports the add-card action as
            // blocked.
            override fun needsRecreate(): Boolean =
                !flowStates.isBlocked(CheckInvalidCreditCardActions.ADD_CREDIT_CARD)

            // Both action and result are ignored. Success or cancellation alike detaches the
            // child, hands the guard back to the popup action and continues the parent flow.
            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                detach()
                flowStates.markCurrent(CheckInvalidCreditCardActions.CHECK_INVALID_CREDIT_CARD_POPUP)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt() = false

        }

        // This step mirrors the add-card step but runs DeleteConsentFlow, and it reads the same
        // shared flowToRun bundle.
        val deleteAllConsentsStep = object : FrameAwareFlow() {
            override fun resolveFrameMode(): FrameFlowFragment.FrameMode =
                FrameFlowFragment.FrameMode.FRAME

            override fun createFlow(): DeleteConsentFlow =
                DeleteConsentFlow(flowToRun.flowBundle)

            override fun needsRecreate(): Boolean =
                !flowStates.isBlocked(CheckInvalidCreditCardActions.DELETE_ALL_CONSENTS)

            // As with adding a card, the outcome is always CONTINUE_FLOW once the guard is reset
            // to the popup action.
            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                detach()
                flowStates.markCurrent(CheckInvalidCreditCardActions.CHECK_INVALID_CREDIT_CARD_POPUP)
                return StepOutcome.CONTINUE_FLOW
            }

            override fun canInterrupt() = false

        }

        // The steps are registered in the order popup, add card, delete consents, matching the
        // order of the enum constants.
        this.addStep(checkInvalidCreditCardStep)
        this.addStep(addNewCreditCardStep)
        this.addStep(deleteAllConsentsStep)
    }

    /**
     * The guard is built with the popup action first and the two sub-flow actions in the array.
     * Every step and listener reads it through isBlocked or writes it through markCurrent.
     */
    private val flowStates = StepGuard(
        CheckInvalidCreditCardActions.CHECK_INVALID_CREDIT_CARD_POPUP,
        arrayOf(CheckInvalidCreditCardActions.ADD_CREDIT_CARD, CheckInvalidCreditCardActions.DELETE_ALL_CONSENTS))

    enum class CheckInvalidCreditCardActions {
        CHECK_INVALID_CREDIT_CARD_POPUP, ADD_CREDIT_CARD, DELETE_ALL_CONSENTS
    }

    /**
     * Only flow and flowBundle are read by the steps. The add-card and delete steps fix their
     * frame mode to FRAME on their own.
     */
    data class CheckInvalidCreditCardDataModel(
        val flow: CheckInvalidCreditCardActions,
        val flowBundle: Bundle,
        val frameMode: FrameFlowFragment.FrameMode)
}
