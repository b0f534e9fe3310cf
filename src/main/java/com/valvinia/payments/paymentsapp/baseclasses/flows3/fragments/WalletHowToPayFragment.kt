/*
 * Explains how to pay with the phone and offers shortcuts to fix device settings. On each bind it
 * sets the first step's text with an inline icon, shows the NFC and default-payment buttons only
 * when the device needs them, and wires the close button. Close submits CONTINUE with a
 * StartFlowDataModel that starts HOME_FLOW without a frame.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.SingleTapBnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.CenteredImageSpan
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import fr.welvivik.sdk.nfc.NfcHceManager

class WalletHowToPayFragment : FrameFlowFragment() {


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  {
        return inflater.inflate(R.layout.fragment_wallet_how_to_pay, container, false)
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        val nfcBtn: SingleTapBnhpButton?
        val tapBtn: SingleTapBnhpButton?
        val context = context
        if (context != null) {
            // Two spaces are appended, and the span covers only the last one. For a 10-character
            // step text the length is 12 and the span covers index 11 to 12, so the icon replaces
            // the second space while the first stays as a gap.
            val spannable = SpannableString(getString(R.string.how_to_pay_step1_info) + "  ")
            val howStepNumber: TextView? = fragmentView?.findViewById<BnhpTextView>(R.id.first_step)
            spannable.setSpan(
                CenteredImageSpan(context, R.drawable.ic_emv_white),
                spannable.length - 1,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (howStepNumber != null) {
                howStepNumber.text = spannable
            }

            // The NFC button is shown only when NfcHceManager reports NFC disabled; tapping it
            // opens the NFC settings.
            if (!NfcHceManager.isNfcEnabled(context)) {
                nfcBtn = fragmentView?.findViewById(R.id.nfc_btn)
                if (nfcBtn != null) {
                    nfcBtn.visibility = View.VISIBLE
                    nfcBtn.setOnClickListener { view -> handleNfcClick(context, view) }
                }
            }

            // Shown only when this app is not the default payment app; tapping it requests the
            // default payment service.
            if (!NfcHceManager.isDefaultPaymentApp(context)) {
                tapBtn = fragmentView?.findViewById(R.id.tap_default_btn)
                if (tapBtn != null) {
                    tapBtn.visibility = View.VISIBLE
                    tapBtn.setOnClickListener { view -> handleTapClick(context, view) }
                }
            }
        }

        // Wired even without a context, so closing still works when the setup above is skipped.
        fragmentView?.findViewById<ImageView>(R.id.close_button)
            ?.setOnClickListener { view -> handleCloseClick(view) }
        // The screen is tracked on every bind, not once per fragment.
        AnalyticsEvents.ScreenAnalytics.trackScreen(getString(R.string.wallet_digit_how_to_pay), activityFlow)
    }


    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    override fun onRootViewReady(fragmentView: View?) {}

    private fun openNfcSettings(context: Context, it: View) {
        NfcHceManager.openNfcSettings(context)
    }

    private fun openTapSettings(context: Context, view: View) {
        NfcHceManager.requestDefaultPaymentService(context)
    }

    private fun navigateHome(view: View) {
        // Bundle.EMPTY passes no arguments to the home flow.
        submitResult(NavigationAction.CONTINUE, StartFlowDataModel(StepFactory.FlowStep.HOME_FLOW, Bundle.EMPTY, FrameMode.NO_FRAME))
    }

    private fun handleNfcClick(context: Context, view: View) {
        openNfcSettings(context, view)
    }
    private fun handleTapClick(context: Context, view: View) {
        openTapSettings(context, view)
    }
    private fun handleCloseClick(view: View) {
        navigateHome(view)
    }


}
