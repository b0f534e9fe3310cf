/*
 * Shows a fixed institution bill layout inside a flow frame. createView inflates the layout, and
 * onBindStep wires its close button. Closing submits CONTINUE to the flow with no data.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class InstitutionBillFragment: FrameFlowFragment(){

    override fun onRootViewReady(fragmentView: View?) {

    }

    override fun onContentViewReady(view: View?) {

    }

    override fun onBindStep(fragmentView: View?, data: Any?) {

        // The ?. chain means a null view or a layout without this button leaves the close action
        // unwired, with no error.
        fragmentView?.findViewById<ImageButton>(R.id.close_button_institution_bill)?.setOnClickListener { onCloseClicked() }

    }

    private fun onCloseClicked() {
        // Passing null means the flow receives only the CONTINUE action and no result data.
        submitResult(NavigationAction.CONTINUE, null)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_institution_bill_layout, container, false)
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.gradient_6
    }

}
