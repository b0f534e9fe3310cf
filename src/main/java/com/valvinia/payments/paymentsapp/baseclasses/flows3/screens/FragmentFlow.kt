package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.InstitutionBillFragment

/**
 * Single-step flow that shows the institution bill fragment once and completes after any result.
 */
class FragmentFlow : FramedFlowActivity() {

    var visited = false
    override fun populateSteps() {

        addStep(object : FramedStepFlow<Void>() {
            // emptyResult returns Unit, so the result is never null though it carries no data.
            override fun getResultData(): Any {
                return emptyResult()
            }
            fun emptyResult() {}
            override fun getParentFlow() {}
            override fun isComplete(): Boolean {
                return visited
            }
            // Any outcome, including BACK or null, marks the step visited and so completes the
            // flow.
            override fun handleResult(action: NavigationAction?, result: Void?) {
                visited = true
            }
            override fun createFragment(context: Context?): StepFragment {
                return InstitutionBillFragment()
            }
        })
    }
}
