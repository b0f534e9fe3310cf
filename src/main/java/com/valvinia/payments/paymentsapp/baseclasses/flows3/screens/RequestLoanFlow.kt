/*
 * Runs a single step that shows a loan request screen for the UUID passed in the args bundle. The
 * step becomes complete once the fragment returns any result, and handleResult then advances the
 * flow with CONTINUE itself.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.LoanRequestFragment

class RequestLoanFlow(private val args: Bundle) : FramedFlowActivity() {

    private var loanRequested: Boolean = false
    /**
     * Holds an empty string when the args lack LOAN_REQUEST_UUID, and that value is passed to the
     * fragment unchanged.
     */
    private var loanRequestUuid: String = ""

    init {
        loanRequestUuid = args.getString(LOAN_REQUEST_UUID) ?: ""
    }

    companion object {
        const val LOAN_REQUEST_UUID = "loanRequestUUID"

        /**
         * Writes the UUID under the same key that init reads.
         */
        fun createArgs(uuid: String): Bundle {
           return Bundle().apply {
               putString(LOAN_REQUEST_UUID, uuid)
           }
        }
    }

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.flow_request_loan)
    }

    override fun forwardsScreenNames(): Boolean {
        return false
    }


    override fun populateSteps() {
        addStep(object : FramedStepFlow<Any>() {
            override fun getResultData(): Any {
                return Any()
            }

            override fun createFragment(context: Context?): StepFragment {
                return LoanRequestFragment.createInstance(loanRequestUuid)
            }

            override fun isComplete(): Boolean {
                return loanRequested
            }

            // Every result code, including back or exit, sets loanRequested and advances with
            // CONTINUE.
            override fun handleResult(resultCode: NavigationAction?, data: Any?) {
                loanRequested = true
                advanceFlow(NavigationAction.CONTINUE)
            }

            // Nothing is reset here, so once loanRequested is set the step stays complete.
            override fun detach() {

            }
        })
    }

}
