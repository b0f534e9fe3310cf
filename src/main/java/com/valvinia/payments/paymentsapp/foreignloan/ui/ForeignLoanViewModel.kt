/*
 * Turns a redirect URI from the loan page into a tracking event by comparing it with the
 * response's abandonment, success and failure URLs. Abandonment goes to LoanTrackingEvents, while
 * success and failure become Dynatrace actions.
 */
package com.valvinia.payments.paymentsapp.foreignloan.ui

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.LoanTrackingEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.ForeignLoanResponse
import com.dynatrace.android.agent.Dynatrace

class ForeignLoanViewModel : ViewModel() {

    fun handleRedirect(response: ForeignLoanResponse?, uri: Uri?) {
        try {
            // Uri equality compares full string forms, so only exact matches are recorded.
            // Uri.parse throws on a null URL, and the catch absorbs it, which skips every check
            // after that branch.
            when (uri) {
                Uri.parse(response?.abandonmentUrl) -> LoanTrackingEvents.instance.trackLoanResponseAbandonment(PaymentsApp.getInstance().getString(R.string.analytic_close))
                Uri.parse(response?.successUrl) -> reportAction(PaymentsApp.getInstance().getString(R.string.cal_loan_response_success))
                Uri.parse(response?.failureUrl) -> reportAction(PaymentsApp.getInstance().getString(R.string.cal_loan_response_failure))
            }
        } catch (e: Exception) {}
    }

    /**
     * Enters and immediately leaves a Dynatrace action named after the report, so only the
     * action's name is recorded.
     */
    fun reportAction(report: String){
        Dynatrace.enterAction(report).leaveAction()

    }

}
