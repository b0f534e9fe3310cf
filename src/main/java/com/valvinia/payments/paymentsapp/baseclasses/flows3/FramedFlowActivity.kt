package com.valvinia.payments.paymentsapp.baseclasses.flows3

import com.valvinia.payments.flows.Flow2
import com.valvinia.payments.flows.FlowActivity
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics

// Base flow that keeps a frame mode and forwards screen names
// to its parent flow or to screen analytics.
abstract class FramedFlowActivity : Flow2() {
    /**
     * Written by FrameAwareFlow.initFlow and read by FramedStepFlow to choose transitions.
     */
    var frameMode: FrameFlowFragment.FrameMode = FrameFlowFragment.FrameMode.NO_FRAME

    /**
     * The activity that hosts this flow, under the name its steps use for it.
     */
    val baseActivityFlow: FlowActivity
        get() = activity

    /**
     * Returns whether screen names are forwarded to the parent flow when there is one.
     */
    protected open fun forwardsScreenNames(): Boolean = true

    /**
     * Returns whether this flow reports screen names to analytics itself
     * when there is no parent flow to forward them to.
     */
    protected open fun tracksScreenNames(): Boolean = false

    override fun setName(name: String?) {
        // Null or empty names are ignored entirely.
        if (name?.isNotEmpty() != true) return
        // Forward the screen name to the parent flow when there is one.
        val parent = parentFlow
        if (parent != null && forwardsScreenNames()) {
            if (getName().orEmpty().isNotEmpty()) {
                // Nested names are joined with "_", for example step "pay" and name "confirm" give
                // "pay_confirm".
                parent.setName("${getName().orEmpty()}_$name")
            } else {
                parent.setName(name)
            }
        } else if (getName().orEmpty().isNotEmpty()) {
            // Without a usable parent, analytics are sent only when tracksScreenNames returns true.
            if (tracksScreenNames()) {
                ScreenAnalytics.trackScreen(getName().orEmpty() + "_" + name, baseActivityFlow)
            }
        } else if (tracksScreenNames()) {
            ScreenAnalytics.trackScreen(name, baseActivityFlow)
        }
    }

    /**
     * Returns the name of the current step, or this flow's step name.
     */
    open fun getCurrentStepName(): String {
        val current = pendingStep
        // A FrameAwareFlow child's step name is preferred over this flow's own.
        return if (current is FrameAwareFlow) current.getTitle().orEmpty() else getName().orEmpty()
    }
}
