/*
 * Shows a full-screen force-update step whose only action opens the app store. createView inflates
 * the layout, and onContentViewReady attaches the update button's listener. A click runs through
 * dispatchUpdateClick, which wraps onUpdateClicked in Dynatrace callbacks before
 * BaseDialogs.openStore is called with the fragment's context.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.BaseDialogs
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.dynatrace.android.callback.Callback

class ForceUpdateFragment : FrameFlowFragment() {

    companion object {

        fun create(): ForceUpdateFragment {
            return ForceUpdateFragment()
        }

    }


    /**
     * The view argument is unused. context is a nullable fragment property and is passed on as it
     * is.
     */
    private fun onUpdateClicked(view: View) {
            BaseDialogs.openStore(context, null)
    }

    // Click handler is wrapped with Dynatrace enter/exit callbacks
    private fun dispatchUpdateClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onUpdateClicked(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // noop
    }

    override fun getDefaultBackground(): Int  = R.drawable.gradient_force_update_layout_background

    override fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so adding the returned view to container is left to the caller.
        return inflater.inflate(R.layout.activity_force_update, container, false)
    }

    override fun onContentViewReady(view: View) {
        // The listener is bound here once the view exists, because onBindStep does nothing for
        // this screen.
        requireView().findViewById<BnhpButton>(ViewIds.updateButton).setOnClickListener { dispatchUpdateClick(it) }
    }

    /**
     * The root view needs no setup here, because all wiring happens in onContentViewReady.
     */
    override fun onRootViewReady(fragmentView: View?) {
        //NOOP
    }
}
