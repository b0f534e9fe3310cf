/*
 * Shows a screen from the fragment_add_credit_card_unsupproted_wallet_success layout and reports
 * the user's choice as an UnsupportedWalletChoice value. The exit button is always wired, while
 * the bit card button is made visible and clickable only when the feature flags and agreement
 * details allow it. Both buttons continue the flow and differ only in the choice they submit.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.dynatrace.android.callback.Callback

class UnsupportedWalletSuccessFragment() : FrameFlowFragment() {


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_credit_card_unsupproted_wallet_success,container,false)
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    override fun getDefaultBackground(): Int {
       return R.drawable.activity_home_gradient_alpha
    }

    override fun onContentViewReady(view: View) {
        // The bit card button appears only when bitCardRequest and bitCardIssue are both true and
        // customerBitcardExistenceSwitch is false; otherwise it keeps whatever visibility the
        // layout gives it and gets no listener.
        val bitCardRequest = StaticFileStore.getFeaturesMap().bitCardRequest()
        if (bitCardRequest && StaticFileStore.getFeaturesMap().bitCardIssue() && !StaticFileStore.getAgreementDetails().customerBitcardExistenceSwitch){
            this.view!!.findViewById<BnhpButton>(ViewIds.bitCardButton).visibility = View.VISIBLE
            this.view!!.findViewById<BnhpButton>(ViewIds.bitCardButton).setOnClickListener{dispatchBitCardClick(it)}
        }
        this.view!!.findViewById<BnhpButton>(ViewIds.exitButton).setOnClickListener{dispatchExitClick(it)}

    }

    private fun onBitCardClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, UnsupportedWalletChoice.BITCARD)
    }

    private fun onExitClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, UnsupportedWalletChoice.EXIT)
    }

    private fun dispatchBitCardClick(it: View) {
        Callback.onClick_ENTER(it)
        try {
            onBitCardClicked(it)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun dispatchExitClick(it: View) {
        Callback.onClick_ENTER(it)
        try {
            onExitClicked(it)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    /**
     * Returned as result data with CONTINUE, so the caller must tell the two buttons apart by this
     * value rather than by the navigation action.
     */
    enum class UnsupportedWalletChoice{BITCARD,EXIT}

    override fun onRootViewReady(fragmentView: View) {
    }
}
