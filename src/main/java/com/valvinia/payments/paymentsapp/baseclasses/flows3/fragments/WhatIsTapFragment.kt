/*
 * Shows an informational screen whose two interactive views, the back button and the close layout,
 * both end the step by submitting CONTINUE with Action.EXIT to the surrounding flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class WhatIsTapFragment : FrameFlowFragment() {

    /**
     * EXIT is the only value this screen ever submits, whichever control was pressed.
     */
    enum class Action {
        EXIT,
    }

    companion object {
        fun newInstance() = WhatIsTapFragment()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_what_is_tap, container, false)

    override fun onRootViewReady(root: View?) = Unit

    override fun onBindStep(root: View?, data: Any?) = Unit

    /**
     * Uses the fragment's own view rather than the root parameter, so view!! throws if the
     * fragment has no view yet.
     */
    override fun onContentViewReady(root: View?) {
        view!!.findViewById<ImageButton>(ViewIds.whatIsTapBackButton).setOnClickListener { view -> onBackClick(view) }
        view!!.findViewById<LinearLayout>(ViewIds.whatIsTapCloseLayout).setOnClickListener { view -> onCloseClick(view) }
    }

    /**
     * Back deliberately reports CONTINUE rather than BACK, making it indistinguishable from close
     * for the flow.
     */
    private fun onBackClick(view: View) {
        submitResult(NavigationAction.CONTINUE, Action.EXIT)
    }

    private fun onCloseClick(view: View) {
        submitResult(NavigationAction.CONTINUE, Action.EXIT)
    }

    override fun getDefaultBackground(): Int =
        R.drawable.activity_home_gradient_alpha
}
