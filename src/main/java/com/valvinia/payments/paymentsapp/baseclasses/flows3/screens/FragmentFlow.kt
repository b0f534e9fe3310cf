/*
 * Runs a one-step flow that shows the institution bill fragment and treats the step as complete
 * once any result comes back. The only state is the activity-level visited flag: handleResult sets
 * it whatever the action or payload, and isComplete reads it.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.InstitutionBillFragment

class FragmentFlow : FramedFlowActivity() {

    /**
     * Starts false, so the step is pending on first entry; nothing here resets it.
     */
    var visited = false
    override fun populateSteps() {

        addStep(object : FramedStepFlow<Void>() {
            // The step carries no result data, so the result is always null.
            override fun getResultData(): Void? {
                return null
            }
            fun emptyResult() {}
            override fun detach() {}
            override fun isComplete(): Boolean {
                return visited
            }
            override fun handleResult(action: NavigationAction?, result: Void?) {
                // Set for every action, including BACK or null, so any return from the fragment
                // completes the step.
                visited = true
            }
            override fun createFragment(context: Context?): StepFragment {
                return InstitutionBillFragment()
            }
        })
    }
}
