/*
 * A flow-step fragment that renders a permission screen. createView inflates the layout and stores
 * the binding. onBindStep then receives the step data, binds it as the model and fills the
 * recycler list with the type's text rows. The two click handlers report different onboarding
 * results back to the flow, both with CONTINUE. createView has to run before onBindStep, because
 * binding is lateinit.
 */
package com.valvinia.payments.paymentsapp.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.ButtonListBinding
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow

class PermissionsFragment : FrameFlowFragment() {

    /**
     * Stays null when the step data is not a PermissionType.
     */
    private var permissionType: PermissionType? = null

    private lateinit var binding: ButtonListBinding
    /**
     * Overwritten in onBindStep with the type's items, or with null.
     */
    private var items: List<AdapterItem>? = mutableListOf()

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // The safe cast turns any other data into null, which leaves the model null and the list
        // without an adapter.
        permissionType = data as? PermissionType
        items = permissionType?.items

        val genericAdapter = permissionType?.items?.let { GenericAdapter(it, null) }

        binding.setModel(permissionType)

        // The recycler is looked up in the fragment's view, so nothing is set up while that view
        // is null.
        view?.findViewById<RecyclerView>(R.id.recyclerListView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = genericAdapter
        }

        // The title tap reports WalletResult, while the button tap reports DoneResult.
        binding.title.setOnClickListener(::onContinueClick)
        binding.button.setOnClickListener(::onDoneClick)
    }

    override fun onRootViewReady(fragmentView: View?) {}

    override fun getDefaultBackground(): Int = R.drawable.on_boarding_gradient_411

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_permissions, container, false)
        return binding.root
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDoneClick(view: View?) {
        // Disabling the button on the first tap stops a quick second tap from submitting
        // DoneResult twice.
        binding.button.isClickable = false
        submitResult(NavigationAction.CONTINUE, OnBoardingFlow.OnBoardingResult.DoneResult)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onContinueClick(view: View?) {
        submitResult(NavigationAction.CONTINUE, OnBoardingFlow.OnBoardingResult.WalletResult)
    }
}
