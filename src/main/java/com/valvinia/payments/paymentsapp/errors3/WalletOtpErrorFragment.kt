/*
 * Shows a fixed OTP error layout whose single button submits EXIT. It reports the registration
 * failure on bind and requests a wallet token update from UpdateTokenViewModel. Unlike
 * WalletErrorFragment, it takes no constructor data and reads the serial id and flag from the step
 * data passed to onBindStep.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.UpdateTokenViewModel
import com.dynatrace.android.callback.Callback

class WalletOtpErrorFragment : FrameFlowFragment() {

    @Suppress("UNUSED_PARAMETER")
    private fun onExitClick(view: View) {
        // The view is unused; the button always submits EXIT with no payload.
        submitResult(NavigationAction.EXIT, null)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_wallet_otp_5times_error, container, false)

    /**
     * Obtained with viewModels, so the view model is scoped to this fragment.
     */
    private val viewModel by viewModels<UpdateTokenViewModel>()

    override fun onRootViewReady(fragmentView: View?) {
    }

    /**
     * Failure analytics are reported on every bind. The token update runs only when the step data
     * is an UpdateTokenAfterWalletRegistrationModel. Any other data, including null, skips it.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {
        // analytics
        WalletAnalytics.reportRegistrationCompleteFailure()
        if (data is UpdateTokenViewModel.UpdateTokenAfterWalletRegistrationModel) {
            // A null context also skips the update, even when the data has the right type.
            context?.apply {
                viewModel.updateWalletToken(this, data.paymentMeanSerialId, data.updateCardForSuccess)
            }
        }
        // Wired on every bind, whatever the data, so the user can always leave the screen.
        requireView().findViewById<BnhpButton>(ViewIds.action_button).setOnClickListener { onExitClickTracked(it) }
    }

    private fun onExitClickTracked(view: View) {
        // EXIT sits in finally, so the Callback tracking is closed even if submitResult throws.
        Callback.onClick_ENTER(view)
        try {
            onExitClick(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha
}
