/*
 * Shows the terms-of-use screen of a frame flow as a list built by TermsOfUseViewModel plus two
 * buttons. Once the content view is ready, the list gets a GenericAdapter over the view model's
 * items and the buttons get their listeners. Continue ends the step by submitting CONTINUE with a
 * GoToRegistration event that carries the registration URL. The other button opens the full terms
 * in a bottom sheet and stays on this step.
 */
package com.valvinia.payments.paymentsapp.termsofuse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.TermsOfUseBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.webview.WebViewBottomSheetFragment

class TermsOfUseFragment private constructor() : FrameFlowFragment() {
    companion object Factory {
        fun create() = TermsOfUseFragment()
    }

    /**
     * Sealed, so code that receives the submitted result can match every case; GoToRegistration is
     * the only one.
     */
    sealed class NavigationEvent {
        data class GoToRegistration(
            val url: String
        ) : NavigationEvent()
    }

    /**
     * Scoped to this fragment, so the items and URLs survive configuration changes but go away
     * when the fragment is destroyed for good.
     */
    private val viewModel: TermsOfUseViewModel by viewModels()

    override fun getDefaultBackground() = R.color.transparent

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TermsOfUseBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onContentViewReady(view: View) {
        super.onContentViewReady(view)
        requireView().findViewById<RecyclerView>(ViewIds.termsRecyclerView).apply {
            adapter = GenericAdapter(viewModel.items)
        }
        // Runs after the adapter is set, at the point where the content view, and so both buttons,
        // can be found.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<View>(ViewIds.continueButton).setOnClickListener(this::onContinueClicked)
        requireView().findViewById<View>(ViewIds.showTermsButton).setOnClickListener(this::onShowTermsClicked)
    }

    override fun onRootViewReady(view: View) {

    }

    override fun onBindStep(view: View, state: Any?) {
    }

    private fun onContinueClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, NavigationEvent.GoToRegistration(viewModel.registrationUrl))
    }

    private fun onShowTermsClicked(view: View) {
        // The tag names the sheet inside the activity's fragment manager.
        WebViewBottomSheetFragment(viewModel.extendedTermsOfUseUrl).show(
            flowActivity.supportFragmentManager,
            "WebViewBottomSheet"
        )
    }
}
