/*
 * Collects a free-text description of an unknown request and hands it to the flow. onBindStep
 * applies default input behavior to the text field and wires the continue button, which submits
 * CONTINUE with the trimmed text.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.BnhpAutoResizeEditText
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class ReportUnknownRequestFragment : FrameFlowFragment() {

    companion object Factory {
        fun newInstance(): ReportUnknownRequestFragment = ReportUnknownRequestFragment()
    }

    override fun getDefaultBackground(): Int = R.drawable.gradient_send_for_what_background

    override fun onBindStep(fragmentView: View, data: Any?) {
        with(requireView()) {
            findViewById<BnhpAutoResizeEditText>(ViewIds.request_description_input).applyDefaultInput()
            findViewById<BnhpButton>(ViewIds.report_continue_button).setOnClickListener(::onContinueClick)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_report_unknown_request, container, false)

    override fun onRootViewReady(fragmentView: View) {

    }

    private fun onContinueClick(view: View) {
        // The result is the trimmed text, or null when the field's text is null. Empty or blank
        // input is submitted as an empty string without any check.
        submitResult(NavigationAction.CONTINUE, requireView().findViewById<BnhpAutoResizeEditText>(ViewIds.request_description_input).text?.toString()?.trim())
    }
}
