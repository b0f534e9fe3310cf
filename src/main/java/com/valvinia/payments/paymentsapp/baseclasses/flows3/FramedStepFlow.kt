package com.valvinia.payments.paymentsapp.baseclasses.flows3

import android.content.Context
import com.valvinia.payments.flows.FragmentStep
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType

/**
 * Base for step-level flows that should inherit the active frame mode
 * and the standard flow transition animation.
 */
abstract class FramedStepFlow<StepResult> : FragmentStep<StepResult>() {
    private var frameMode: FrameFlowFragment.FrameMode = FrameFlowFragment.FrameMode.NO_FRAME

    /**
     * Returns the current frame mode from the active flow, if available.
     */
    val stepFrameMode: FrameFlowFragment.FrameMode
        get() = (getFlow() as FramedFlowActivity?)?.frameMode ?: FrameFlowFragment.FrameMode.NO_FRAME

    /** By default a framed step drops nothing when detached. */
    override fun detach() {}

    /**
     * Default transition for frame-aware steps.
     */
    override fun getTransition(context: Context?, isForward: Boolean): FlowAnimation {
        // Framed steps always fade regardless of direction.
        val type = if (stepFrameMode == FrameFlowFragment.FrameMode.FRAME) {
            FlowTransitionType.EXIT_FADE
        } else if (isForward) {
            // Unframed steps slide right going forward and left going back.
            FlowTransitionType.SLIDE_RIGHT
        } else {
            FlowTransitionType.SLIDE_LEFT
        }
        return FlowAnimation.forType(type)
    }
}
