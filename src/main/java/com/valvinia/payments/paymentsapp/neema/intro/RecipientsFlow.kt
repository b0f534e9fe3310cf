/*
 * Hosts a one-step flow that shows the recipients fragment under a basic toolbar. The toolbar's
 * close button exits the flow, and its back button defers to the host's back handling. A StepGuard
 * over the single stage decides two things: whether the toolbar gets its title and buttons
 * configured, and whether the step counts as complete. A back or exit result resets the guard.
 */
package com.valvinia.payments.paymentsapp.neema.intro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.binding.BasicToolbarBinding
import com.valvinia.payments.paymentsapp.neema.recipients.NeemaRecipientsFragment

/**
 * Neema flow showing the recipients list under its own toolbar.
 */
class RecipientsFlow : FramedFlowActivity() {

    enum class Stage {
        RECIPIENTS
    }

    private val stages = StepGuard(Stage.RECIPIENTS, Stage.RECIPIENTS)

    override fun createView(context: Context?): View {
        val basicToolbarBinding = BasicToolbarBinding.inflate(LayoutInflater.from(context))
        basicToolbarBinding.closeButton.setOnClickListener { advance(NavigationAction.EXIT) }
        basicToolbarBinding.backButton.setOnClickListener { baseActivityFlow.onBackPressed() }
        // Both branches return the same root. Only the blocked case sets the title, button
        // visibility and icon; otherwise the toolbar keeps its layout defaults.
        return if (stages.isBlocked(Stage.RECIPIENTS)) {
            basicToolbarBinding.apply {
                showBackButton = false
                showCloseButton = true
                title = baseActivityFlow.getString(R.string.neema_recipients_toolbar_title)
                backIconRes = baseActivityFlow.getColor(R.color.nice_blue)
            }
            basicToolbarBinding.root
        } else {
            basicToolbarBinding.root
        }
    }

    override fun populateSteps() {
        addStep(object : FramedStepFlow<Any>() {

            override fun handleResult(action: NavigationAction?, result: Any?) {
                // Going back or exiting returns the flow to its first stage
                when (action) {
                    NavigationAction.BACK, NavigationAction.EXIT -> stages.reset()
                    else -> Unit
                }
            }

            override fun createFragment(context: Context?): NeemaRecipientsFragment =
                NeemaRecipientsFragment.create()

            // The step is complete once the guard no longer blocks RECIPIENTS, which is the same
            // check that createView inverts.
            override fun isComplete(): Boolean = !stages.isBlocked(Stage.RECIPIENTS)

            // Asking for the status exits the flow as a side effect before reporting FALSE.
            override fun getStatus(): ToggleState {
                advanceFlow(NavigationAction.EXIT)
                return ToggleState.FALSE
            }

            override fun getResultData(): Any = Any()

            // Forward navigation slides left and reverse navigation slides right.
            override fun getTransition(context: Context?, reverse: Boolean): FlowAnimation =
                if (reverse) FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT)
                else FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT)

            // Returns true unconditionally, so this step is always flagged for recreation.
            override fun needsRecreate(): Boolean = true

            fun onEnter() {}
        })
    }
}
