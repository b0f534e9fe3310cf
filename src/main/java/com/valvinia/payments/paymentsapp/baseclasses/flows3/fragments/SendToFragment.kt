/*
 * Shows the details of an organization taken from the flow's previous result and lets the user
 * continue to it. onContentViewReady reads flow.resultData and uses DonationsViewModel to turn the
 * organization into list items for a GenericAdapter in the RecyclerView. It also labels the button
 * with the organization's title and wires its click, which submits CONTINUE with true.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.DonateDescriptionBinding
import com.valvinia.payments.paymentsapp.donations.DonationsViewModel
import com.valvinia.payments.paymentsapp.donations.DonationsViewModelFactory
import com.valvinia.payments.paymentsapp.entities.staticfile.OrganizationInfo
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter

/**
 * The private constructor means instances are only made through newInstance.
 */
class SendToFragment private constructor(): FrameFlowFragment() {
    companion object Factory {
        @JvmStatic
        fun newInstance(): SendToFragment {
            return SendToFragment()
        }
    }

    override fun getDefaultBackground(): Int = R.drawable.gradient_send_to_background

    private var organizationInfo: OrganizationInfo? = null
    /**
     * Created through DonationsViewModelFactory and scoped to this fragment.
     */
    private val viewModel: DonationsViewModel by viewModels { DonationsViewModelFactory() }


    override fun createView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return DonateDescriptionBinding.inflate(inflater,group,false)
                .root
    }

    override fun onContentViewReady(view: View) {
        super.onContentViewReady (view)
        // The flow's resultData is cast safely. When it is not an OrganizationInfo, the list, the button text
        // and the click listener are all left unset, so the button does nothing.
        organizationInfo = flow.resultData as? OrganizationInfo
        organizationInfo?.let {orgInfo ->
            requireView().findViewById<RecyclerView>(ViewIds.organization_details_list).adapter = GenericAdapter(viewModel.buildItems(orgInfo), null)
            // The string resource is used as a format pattern, with the organization's title as
            // its only argument.
            requireView().findViewById<BnhpButton>(ViewIds.send_to_button).text = String.format(getString( R.string.to_who_btn_text), orgInfo.title)
            requireView().findViewById<BnhpButton>(ViewIds.send_to_button).setOnClickListener(::onSendClick)
        }
    }

    private fun onSendClick(view: View) {
        // The result is the constant true and carries no organization data.
        submitResult(NavigationAction.CONTINUE,true)
    }

    override fun onBindStep(fragmentView: View, data: Any?) {

    }

    override fun onRootViewReady(fragmentView: View) {

    }
}
