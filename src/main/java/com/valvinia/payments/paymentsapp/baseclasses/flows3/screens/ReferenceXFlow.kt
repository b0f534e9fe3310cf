/*
 * Shows a single reference screen. Its fragment gets a repository built from the ReferenceXRequest
 * in the arguments, or from an empty request when none is stored. Any result from the fragment
 * sets finished, and the step then reports itself complete.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.modules.genericModules.genericReferenceX.datamodels.ReferenceXRequest
import com.valvinia.payments.paymentsapp.referencex.ReferenceXFragment
import com.valvinia.payments.paymentsapp.referencex.ReferenceXRepository

class ReferenceXFlow(arg: Bundle) : FramedFlowActivity() {
    var finished: Boolean = false
    /**
     * Reads the request under asmachtaKey, the same key createArgs writes, so both sides must keep
     * using this constant.
     */
    val referenceRequest: ReferenceXRequest = arg.getParcelable(asmachtaKey) ?: ReferenceXRequest()
    override fun populateSteps() {
        addStep(object : FramedStepFlow<String>() {
            override fun createFragment(context: Context): ReferenceXFragment {
                return ReferenceXFragment.create(ReferenceXRepository.ReferenceXRepositoryImpl(referenceRequest))

            }

            // Every action, CONTINUE or not, counts as completion here, and the result string is
            // ignored.
            override fun handleResult(action: NavigationAction, result: String?) {
                finished = true
            }

            override fun isComplete(): Boolean {
                return finished
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun getTransition(context: Context?, isForward: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.FADE)
            }

            // Left empty, so finished stays true after a detach and the step keeps reporting
            // complete.
            override fun detach() {

            }
        })
    }

    companion object{
        val asmachtaKey: String = "asmachta_request"

        fun createArgs(
            referenceXRequest: ReferenceXRequest
            ) = Bundle().apply {
            putParcelable(asmachtaKey, referenceXRequest)

        }
    }

}
