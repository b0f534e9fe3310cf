/*
 * Hosts the loan flow for a loan request id and turns its end into a flow result. It takes the id
 * from the fragment arguments or, when that is absent or empty, fetches it through the entitlement
 * order call. It then opens LoanContainerActivity for a result. Any return carrying the same
 * request code continues the flow with null data, whatever the result code.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.EntitlementLoanOrderRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.NavigationButton
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.repository.PaymentGateway
import com.dranorex.bitloanssdk.ui.view.activity.LoanContainerActivity
import kotlinx.coroutines.launch

class LoanRequestFragment : FrameFlowFragment() {

    companion object {
        /**
         * The id is stored in the arguments bundle so it survives fragment recreation. An empty
         * string is treated like no id.
         */
        fun createInstance(loanRequestId: String) : LoanRequestFragment {
            return LoanRequestFragment().apply {
                arguments = Bundle().apply {
                    putString("loanRequestId", loanRequestId)
                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_loan_request, container, false)
    }

    override fun onContentViewReady(view: View) {
        super.onContentViewReady(view)
        // lifecycleScope cancels the network call and the launch if the fragment's lifecycle is
        // destroyed first.
        lifecycleScope.launch {
            // A pending loan resumed from its home card comes with no id: the loan order names its
            // request, as it does for the loan buttons.
            val loanRequestId = arguments?.getString("loanRequestId").takeUnless { it.isNullOrEmpty() }
                ?: (PaymentGateway().requestLoanEntitlementOrder(EntitlementLoanOrderRequest(NavigationButton.Home().displayButton))
                    as? ApiResult.Success)?.data?.branotecLoan?.loanRequestId
            if (loanRequestId == null) {
                // Without a request id the flow continues with no data, as a cancelled loan does.
                submitResult(NavigationAction.CONTINUE, null)
                return@launch
            }
            val intent = Intent(requireContext(), LoanContainerActivity::class.java).apply {
                // The request id is passed to the loan activity under the "flowUUID" key.
                putExtra("flowUUID", loanRequestId)
                putExtra("reportEnabled", true)
                putExtra("isDevMode", false)
            }
            // The request code 999 here must match the check in onActivityResult, or the flow
            // would never continue.
            startActivityForResult(intent, 999)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code and the returned intent are ignored, so a finished loan and a cancelled
        // one lead to the same CONTINUE with null.
        if (requestCode == 999) {
            submitResult(NavigationAction.CONTINUE, null)
        }
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    override fun onRootViewReady(fragmentView: View) {
    }

    override fun getDefaultBackground(): Int {
        return R.color.transparent
    }
}
