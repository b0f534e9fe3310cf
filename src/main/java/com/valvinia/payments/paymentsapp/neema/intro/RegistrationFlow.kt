/*
 * Chains two child flows, the intro flow first and then the recipients flow, each wrapped in a
 * step that cannot be interrupted. Whether a step is rebuilt depends on identity checks against
 * the registration status held in StaticFileStore. Both steps end the whole flow on any outcome.
 */
package com.valvinia.payments.paymentsapp.neema.intro

import android.os.Parcelable
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Root Neema flow made of an intro step and a recipients step, each gated on the
 * stored registration status. Either step exits the whole flow when it finishes.
 */
class RegistrationFlow : FramedFlowActivity() {

    override fun isInteractive() = false

    class NotRegisteredStep : FrameAwareFlow() {

        override fun createFlow(): NeemaIntroFlow = NeemaIntroFlow()

        override fun needsRecreate(): Boolean {
            // The step is rebuilt whenever the stored status is anything other than
            // NOT_REGISTERED.
            return StaticFileStore.contentModel !== RegistrationStatus.NOT_REGISTERED
        }

        override fun canInterrupt(): Boolean = false

        override fun resolveOutcome(
            navigationAction: NavigationAction?,
            parcelable: Parcelable?
        ): ChildFlowStep.StepOutcome {
            // The action and result are ignored: the step detaches, exits and finishes regardless
            // of how the child flow ended.
            onDetached()
            advance(NavigationAction.EXIT)
            return ChildFlowStep.StepOutcome.FINISH_FLOW
        }
    }

    class ApprovalStep : FrameAwareFlow() {

        override fun needsRecreate(): Boolean {
            // The step is rebuilt unless the status is APPROVED or PENDING, so a NOT_REGISTERED
            // status triggers recreation.
            return StaticFileStore.contentModel !== RegistrationStatus.APPROVED &&
                    StaticFileStore.contentModel !== RegistrationStatus.PENDING
        }

        override fun createFlow(): RecipientsFlow = RecipientsFlow()

        override fun canInterrupt(): Boolean = false

        override fun resolveOutcome(
            navigationAction: NavigationAction?,
            parcelable: Parcelable?
        ): ChildFlowStep.StepOutcome {
            onDetached()
            advance(NavigationAction.EXIT)
            return ChildFlowStep.StepOutcome.FINISH_FLOW
        }
    }

    override fun populateSteps() {
        // Order matters here, because the intro step is added before the recipients step.
        addStep(NotRegisteredStep())
        addStep(ApprovalStep())
    }
}
