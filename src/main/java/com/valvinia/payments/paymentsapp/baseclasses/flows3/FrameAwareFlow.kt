package com.valvinia.payments.paymentsapp.baseclasses.flows3

import com.valvinia.payments.flows.ChildFlowStep

// Child flows that follow the parent's frame mode.
abstract class FrameAwareFlow : ChildFlowStep() {
	open fun resolveFrameMode(): FrameFlowFragment.FrameMode {
		// Falls back to NO_FRAME when the flow is not a FramedFlowActivity.
		return (childFlow as? FramedFlowActivity)?.frameMode ?: FrameFlowFragment.FrameMode.NO_FRAME
	}

    /**
     * Drops the child flow (the engine's detach does it), so the next visit builds a new one.
     */
    open fun onDetached() = detach()

    /**
     * Pushes this child's frame mode onto the owner so later steps follow it.
     */
    override fun initFlow() {
        // Keep parent frame mode in sync with the active child flow.
        (getFlow() as FramedFlowActivity?)?.frameMode = resolveFrameMode()
    }

}
