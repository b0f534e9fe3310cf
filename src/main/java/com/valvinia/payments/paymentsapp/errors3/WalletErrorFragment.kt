/*
 * Shows a wallet registration error whose title, info text and icon all come from
 * errorModel.errorType. onContentViewReady fills these views, using each string as its own content
 * description. onBindStep reports the failure, asks UpdateTokenViewModel to update the wallet
 * token with the serial id and flag held in errorModel, wires the button to submit EXIT and tracks
 * the error event.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.UpdateTokenViewModel
import com.dynatrace.android.callback.Callback

/**
 * errorModel arrives only through the constructor, so the screen's content and the token update
 * both depend on the instance built by the caller.
 */
class WalletErrorFragment(private val errorModel: ErrorModel) : FrameFlowFragment() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_error_wallet, container, false)

    /**
     * Obtained with viewModels, so the view model is scoped to this fragment.
     */
    private val viewModel by viewModels<UpdateTokenViewModel>()

    @Suppress("UNUSED_PARAMETER")
    private fun onExitClick(view: View) {
        submitResult(NavigationAction.EXIT, null)
    }

    override fun onRootViewReady(view: View?) {
    }

    override fun onContentViewReady(view: View?) {
        super.onContentViewReady(view)

        requireView().findViewById<BnhpTextView>(ViewIds.title_text).run {
            text = getString(errorModel.errorType.titleRes)
            contentDescription = getString(errorModel.errorType.titleRes)
        }

        requireView().findViewById<BnhpTextView>(ViewIds.info_text).run {
            text = getString(errorModel.errorType.infoRes)
            contentDescription = getString(errorModel.errorType.infoRes)
        }

        requireView().findViewById<ImageView>(ViewIds.icon_image).setImageResource(errorModel.errorType.iconRes)
    }

    override fun onBindStep(view: View?, data: Any?) {
        // analytics
        WalletAnalytics.reportRegistrationCompleteFailure()

        // With a null context the token update is skipped, but the exit button is still wired and
        // the error is tracked.
        context?.apply {
            viewModel.updateWalletToken(this, errorModel.updateTokenAfterWalletRegistrationModel.paymentMeanSerialId, errorModel.updateTokenAfterWalletRegistrationModel.updateCardForSuccess)
        }

        // EXIT is the only result this screen submits.
        requireView().findViewById<BnhpButton>(ViewIds.action_button).setOnClickListener { onExitClickTracked(it) }
        WalletEvents.trackWalletError(errorModel.errorType, activityFlow)
    }

    private fun onExitClickTracked(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onExitClick(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha
}
