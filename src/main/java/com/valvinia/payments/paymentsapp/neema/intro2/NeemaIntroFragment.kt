/*
 * Shows the flow's intro screen. It inflates the layout through data binding, then fills a
 * RecyclerView with the fixed items from NeemaIntroViewModel using a GenericAdapter, and wires the
 * continue button. The fragment is also the adapter's ButtonItem.ButtonListener, so a tap on the
 * list's button item comes back to onClick here and opens the FAQ sheet. Pressing continue hands a
 * CONTINUE result with ContinueAction to the flow.
 */
package com.valvinia.payments.paymentsapp.neema.intro2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.NeemaRegistrationBindingImpl
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.faq2.FaqBottomSheetDialog
import com.valvinia.payments.paymentsapp.faq2.FaqType

/**
 * The constructor is private, so the companion's create() is the way other code gets an instance.
 */
class NeemaIntroFragment private constructor() : FrameFlowFragment(), ButtonItem.ButtonListener {

    /**
     * This is the payload submitted with NavigationAction.CONTINUE, and ContinueAction is its only
     * case.
     */
    sealed class IntroAction {
        object ContinueAction : IntroAction()
    }

    companion object {
        fun create() = NeemaIntroFragment()
    }

    override fun getDefaultBackground(): Int {
        return R.color.transparent
    }

    override fun createView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves the inflated root detached, so whoever calls createView attaches
        // the returned view.
        val dataBinding: NeemaRegistrationBindingImpl = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_neema_intro,
            parent,
            false
        )
        return dataBinding.root
    }

    override fun onBindStep(view: View, launchParam: Any?) {
        // The fragment is passed to the adapter as the button listener, so a ButtonItem click is
        // routed to onClick below; the !! throws if the view or the RecyclerView is missing.
        this.view?.findViewById<RecyclerView>(ViewIds.introRecyclerView)!!.apply {
            adapter = GenericAdapter(viewModel.items, this@NeemaIntroFragment)
        }

        // The continue button must exist in the inflated layout, or the !! throws before the click
        // listener is set.
        this.view?.findViewById<View>(ViewIds.continueButton)!!
            .setOnClickListener { onContinueClicked(it) }
    }

    override fun onRootViewReady(view: View) {
        /* do nothing */
    }

    /**
     * This is created lazily on first access in onBindStep, which runs the view model's init and
     * builds the item list.
     */
    private val viewModel: NeemaIntroViewModel by viewModels()

    private fun onContinueClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, IntroAction.ContinueAction)
    }

    /**
     * buttonType is ignored, so any button item in the list opens the same NEEMA FAQ sheet on the
     * activity's fragment manager.
     */
    override fun onClick(buttonType: ButtonItem.ButtonType2) {
        FaqBottomSheetDialog(faqType = FaqType.NEEMA)
            .show(flowActivity.supportFragmentManager, "FAQBottomSheetDialog")
    }
}
