package com.valvinia.payments.paymentsapp.foreignloan

import android.content.Context
import android.os.Bundle
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.foreignloan.ui.ForeignLoanFragment
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.ForeignLoanResponse

/**
 * The card issuer's loan (FOREIGN_LOAN): its loan page, opened from the urls of the entitlement
 * answer, until the page redirects or fails.
 */
class ForeignLoanFlow(bundle: Bundle) : FramedFlowActivity() {

    private val response: ForeignLoanResponse? = bundle.getParcelable(KEY)
    private var done = false

    companion object factory {
        private const val KEY = "foreign_loan"

        @JvmStatic
        fun createArgs(response: ForeignLoanResponse?): Bundle = Bundle().apply { putParcelable(KEY, response) }
    }

    override fun populateSteps() {
        addStep(object : FramedStepFlow<Any>() {
            override fun createFragment(context: Context): StepFragment = ForeignLoanFragment.newInstance(response)

            override fun handleResult(result: NavigationAction, data: Any?) {
                done = true
            }

            override fun getResultData(): Any? = response

            override fun isComplete(): Boolean = done
        })
    }
}
