/*
 * A flow-step fragment that shows one upsell offer. create sets the offer type, createView
 * inflates the layout, and onBindStep binds the type, attaches the list adapter and wires the two
 * buttons. "Next time" reports BackResult, and continue reports UpSell with the type. For a
 * business offer that was continued, the screen closes itself with BackResult when it starts
 * again. Each resume logs a screen view named by the type's primaryText.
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
import com.valvinia.payments.paymentsapp.BR
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.ScreenWithLottieBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow

class UpsellFragment private constructor() : FrameFlowFragment() {

    private var upsellType: UpsellType? = null

    /**
     * Set by onContinueClick and read in onStart, so it marks a return to this screen after
     * continue was chosen.
     */
    private var continueClicked: Boolean = false

    companion object {
        /**
         * The private constructor makes this the only way to build the fragment; the type is held
         * in a plain field.
         */
        fun create(upsellType: UpsellType?) = UpsellFragment().apply {
            this.upsellType = upsellType
        }
    }

    /**
     * Lazy, so the adapter is built once, on its first use in onBindStep; it is null when no type
     * was set.
     */
    private val adapter: GenericAdapter? by lazy {
        upsellType?.getItems()?.let { GenericAdapter(it, null) }
    }

    override fun onResume() {
        super.onResume()
        upsellType?.primaryText?.apply{
            AnalyticsEvents.ScreenAnalytics.trackScreen(this, activityFlow)
        }
    }

    override fun onStart() {
        super.onStart()
        upsellType?.let{
            // Only BIT_COM has isBusiness true, so after continuing a BIT_COM upsell, starting
            // again submits BackResult; BIT_CARD and BIT_WALLET stay on screen.
            if(it.isBusiness && continueClicked){
                submitResult(NavigationAction.CONTINUE, OnBoardingFlow.OnBoardingResult.BackResult)
            }
        }
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // Binding still continues after this submit, so a null type is bound and the list gets a
        // null adapter.
        if (upsellType == null) {
            submitResult(NavigationAction.CONTINUE, OnBoardingFlow.OnBoardingResult.BackResult)
        }
        // BR.item is the generated binding variable id
        binding.setVariable(BR.item, upsellType)

        view?.findViewById<RecyclerView>(R.id.recyclerListView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Qualified so it reads the fragment's lazy adapter and not the RecyclerView's own
            // adapter property.
            adapter = this@UpsellFragment.adapter
        }

        binding.subtitleText.setOnClickListener(::onNextTimeClick)
        binding.actionButton.setOnClickListener(::onContinueClick)
    }

    override fun onRootViewReady(fragmentView: View?) {}

    override fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_up_sell, container, false)
        return binding.root
    }

    override fun getDefaultBackground(): Int = R.color.white

    /**
     * Assigned in createView, which must run before onBindStep touches it.
     */
    private lateinit var binding: ScreenWithLottieBinding

    @Suppress("UNUSED_PARAMETER")
    private fun onNextTimeClick(view: View?) {
        // The action label comes from a string resource and is null once the fragment has no
        // context.
        AnalyticsEvents.ActionEvents.instance.trackUpsellAction(upsellType?.primaryText, context?.getString(R.string.upsell_next_time_click))
        submitResult(NavigationAction.CONTINUE, OnBoardingFlow.OnBoardingResult.BackResult)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onContinueClick(view: View?) {
        // Set before submitting, so a later onStart sees that continue was chosen.
        continueClicked = true
        AnalyticsEvents.ActionEvents.instance.trackUpsellAction(upsellType?.primaryText, context?.getString(R.string.upsell_continue_click))
        submitResult(NavigationAction.CONTINUE, OnBoardingFlow.OnBoardingResult.UpSell(upsellType))
    }
}
