/*
 * A flow step screen that inflates the under-construction layout over the splash gradient and
 * offers only an exit button, which ends the flow. It needs no loading state, and it binds the
 * button's listener when the step is bound.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.accessibility.ClickableLinearLayout
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class UnderConstructionFragment : FrameFlowFragment() {

  companion object Factory {
    fun newInstance() = UnderConstructionFragment()
  }

  override fun onRootViewReady(fragmentView: View) {
  }

  /**
   * The step data is ignored; binding only wires the exit button.
   */
  override fun onBindStep(fragmentView: View, data: Any?) {
    requireView().findViewById<ClickableLinearLayout>(ViewIds.exitButton).setOnClickListener { onExitClick(it) }
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.activity_under_construction, container, false)
  }

  private fun onExitClick(view: View) {
    // Ends the flow with EXIT, passing a new Any() rather than null as the result.
    submitResult(NavigationAction.EXIT, Any())
  }

  override fun getDefaultBackground() = R.drawable.gradient_activity_splash
}
