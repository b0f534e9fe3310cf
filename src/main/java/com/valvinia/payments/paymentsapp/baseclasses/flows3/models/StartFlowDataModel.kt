/*
 * Carries what starting a flow step needs: the step, its argument Bundle, a frame mode and
 * optional shared-element pairs of a view and its name. Only the secondary constructor sets
 * sharedElements; after the primary constructor it stays null. Equality, hash and toString use
 * only flow, flowBundle and frameMode, so two models that differ only in shared elements compare
 * equal.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import android.os.Bundle
import android.util.Pair
import android.view.View
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory

class StartFlowDataModel(
    val flow: StepFactory.FlowStep,
    val flowBundle: Bundle,
    val frameMode: FrameFlowFragment.FrameMode
) {

    constructor(
        flow: StepFactory.FlowStep,
        flowBundle: Bundle,
        sharedElements: List<Pair<View, String>>,
        frameMode: FrameFlowFragment.FrameMode
    ) : this(flow, flowBundle, frameMode) {
        // This runs after the primary constructor has already set sharedElements to null, so the
        // value assigned here is the one that survives.
        this.sharedElements = sharedElements
    }

    var sharedElements: List<Pair<View, String>>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is StartFlowDataModel) {
            return false
        }

        if (flow != other.flow) {
            return false
        }

        // Bundle inherits reference equality from Object, so this only matches when both models
        // hold the same Bundle instance.
        if (flowBundle != other.flowBundle) {
            return false
        }

        if (frameMode != other.frameMode) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = flow.hashCode()
        result = 31 * result + flowBundle.hashCode()
        result = 31 * result + frameMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "StartFlowDataModel(flow=$flow, flowBundle=$flowBundle, frameMode=$frameMode)"
    }
}
