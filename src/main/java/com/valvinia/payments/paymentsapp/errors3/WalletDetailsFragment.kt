/*
 * Shows a wallet card's details and runs the step that adds it to the wallet inside a flow.
 * onContentViewReady fills in the card, sets the activation prompt and wires the action button,
 * and onResume plus the NFC callbacks keep re-running the activation check. A tap on the action
 * button either reports success and submits CONTINUE straight away, or opens a dialog that
 * launches the card emulation intent with request code 1042. onActivityResult then picks up that
 * code, reports analytics and submits CONTINUE. The dialogShown flag is shared between taps, so
 * the dialog path is taken at most once per instance.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.wallet.ExtraWalletDetails
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.cardEmulationIntent
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import com.valvinia.payments.paymentsapp.utils.setImageWithCorners
import com.dynatrace.android.callback.Callback

/**
 * Listens to NfcHceManager.NfcStateListener callbacks. It registers in onResume and unregisters in onPause,
 * so callbacks arrive only while the fragment is resumed.
 */
class WalletDetailsFragment : FrameFlowFragment(), fr.welvivik.sdk.nfc.NfcHceManager.NfcStateListener {

    /**
     * Stores the card in a field on a new instance. Any card, including one whose display data is
     * missing, is handled by showCardDetails' fallbacks.
     */
    companion object Factory {
        fun newInstance(card: fr.welvivik.sdk.card.Card) = WalletDetailsFragment().apply {
            this.card = card
        }
    }

    /**
     * Set to true the first time addToWallet takes the dialog path. No code here resets it, so
     * every later tap takes the success path.
     */
    private var dialogShown: Boolean = false
    /**
     * A null card shows empty digits and the default card image.
     */
    private var card: fr.welvivik.sdk.card.Card? = null
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_wallet_details, container, false)

    override fun onRootViewReady(view: View?) {
    }

    override fun onContentViewReady(view: View?) {
        // Tracked before the views are filled, so the event fires even if a later step throws.
        WalletEvents.trackWalletFinish()
        showCardDetails()
        updateActivationButtons()
        setupAddToWalletButton()
    }

    /**
     * The checks run in order, so only one activation prompt shows at a time. isNfcEnabled is checked
     * first, then device security. Only when both pass is the button hidden and the action button
     * restyled.
     */
    private fun updateActivationButtons() {
        // Called from onContentViewReady, onResume and both NFC callbacks. A null context skips
        // all updates, and requireView throws if no view exists yet.
        context?.let { context ->
            requireView().apply {
                when {
                    // When isNfcEnabled is false, the button sends the user to NFC settings. onResume
                    // re-runs this check when the user comes back.
                    !fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context) -> {
                        findViewById<BnhpButton>(ViewIds.activation_button).text = getString(R.string.nfc_activation)
                        findViewById<BnhpButton>(ViewIds.activation_button).visibility = View.VISIBLE
                        findViewById<View>(ViewIds.activation_separator).visibility = View.VISIBLE
                        // setOnClickListener replaces any earlier listener, so re-running the
                        // check never stacks handlers.
                        findViewById<BnhpButton>(ViewIds.activation_button).setOnClickListener { openNfcSettingsClick(context, it) }
                    }
                    // Reached only when isNfcEnabled passes, so a device that fails both checks sees the
                    // NFC prompt first.
                    !WalletUiUtils.isDeviceSecure(context) -> {
                        findViewById<BnhpButton>(ViewIds.activation_button).text = getString(R.string.lock_screen_activation)
                        findViewById<BnhpButton>(ViewIds.activation_button).visibility = View.VISIBLE
                        findViewById<View>(ViewIds.activation_separator).visibility = View.VISIBLE
                        findViewById<BnhpButton>(ViewIds.activation_button).setOnClickListener { navigateToHomeClick(it) }
                    }
                    else -> {
                        findViewById<BnhpButton>(ViewIds.activation_button).visibility = View.GONE
                        findViewById<View>(ViewIds.activation_separator).visibility = View.GONE
                        findViewById<BnhpButton>(ViewIds.action_button).setBackgroundResource(R.drawable.round_button_dark_blue)
                    }
                }
            }
        }
    }

    /**
     * Wraps the click in Callback.onClick_ENTER and onClick_EXIT. EXIT sits in finally, so it runs
     * even if openNfcSettings throws.
     */
    private fun openNfcSettingsClick(context: Context, view: View) {
        Callback.onClick_ENTER(view)
        try {
            openNfcSettings(context)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun openNfcSettings(context: Context) {
        fr.welvivik.sdk.nfc.NfcHceManager.openNfcSettings(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1042 matches the request code used by openNfcSettingsFromDialog. Results for any other
        // code only reach super.
        if (requestCode == 1042) {
            // The flag passed last to ExtraWalletDetails follows resultCode: true for RESULT_OK,
            // false otherwise. NFC and lock-screen state are read fresh at this moment.
            context?.let { context ->
                if (resultCode == Activity.RESULT_OK) {
                    // Supported
                    WalletEvents.trackWalletAction(getString(R.string.analytic_yes))
                    WalletAnalytics.reportRegistrationCompleteSuccess(
                        ExtraWalletDetails(fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context),
                            WalletUiUtils.isDeviceSecure(context),true))
                } else {
                    // Unsupported
                    WalletEvents.trackWalletAction(getString(R.string.analytic_no))
                    WalletAnalytics.reportRegistrationCompleteSuccess(
                        ExtraWalletDetails(fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context),
                            WalletUiUtils.isDeviceSecure(context),false))
                }
            }
            // Runs for every 1042 result, even when context is null and no analytics were
            // reported.
            submitResult(NavigationAction.CONTINUE, null)
        }
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    /**
     * Either NFC transition re-runs the whole check, so the prompt can switch from NFC text to
     * lock-screen text or disappear.
     */
    override fun onNfcOn() = updateActivationButtons()
    override fun onNfcOff() = updateActivationButtons()

    override fun onPause() {
        super.onPause()
        // Paired with the registerListener call in onResume, so the fragment is never registered
        // twice.
        fr.welvivik.sdk.nfc.NfcHceManager.unregisterListener(requireContext(), this)
    }

    override fun onResume() {
        super.onResume()
        fr.welvivik.sdk.nfc.NfcHceManager.registerListener(requireContext(), this)
        // Also picks up lock-screen changes made after navigateToHome, which does not wait for a
        // result.
        updateActivationButtons()
    }

    private fun navigateToHome() {
        // Starts the intent from WalletUiUtils.setNewPasswordIntent with startActivity, so no
        // result comes back to onActivityResult.
        startActivity(WalletUiUtils.setNewPasswordIntent())
    }

    private fun navigateToHomeClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            navigateToHome()
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun showCardDetails() {
        context?.let { context ->
            requireView().findViewById<BnhpTextView>(ViewIds.card_digits_text).text = String.format("%s", card?.lastDigits ?: "")
            // A null card, cardDisplay or drawable sends control to the elvis branch and the
            // default image. The let block ends in a try expression that yields Unit, so the
            // default never replaces a drawable that was set.
            card?.cardDisplay?.getDrawable(context)?.let { drawable ->
                requireView().findViewById<AppCompatImageView>(ViewIds.image_card)
                    .setImageWithCorners(
                        DisplayUtils.dpToPx(
                            3F,
                            context
                        )
                        , drawable)
                // A missing or unparseable foregroundColor throws inside parseColor. The exception
                // is caught, and the digits keep the color from the layout.
                try {
                    requireView().findViewById<BnhpTextView>(ViewIds.card_digits_text).setTextColor(Color.parseColor(card?.cardDisplay?.foregroundColor))
                } catch (e: Exception) { }

            } ?: requireView().findViewById<AppCompatImageView>(ViewIds.image_card)
                .setImageResource(R.drawable.ic_default_credit_card_rounded)
        }
    }

    private fun setupAddToWalletButton() {
        requireView().findViewById<BnhpButton>(ViewIds.action_button).setOnClickListener { addToWalletClick(it) }
    }

    private fun addToWalletClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            addToWallet()
        } finally {
            Callback.onClick_EXIT()
        }
    }

    /**
     * When isDefaultPaymentApp is false and the dialog has not been shown yet, the NFC dialog appears once.
     * Otherwise the flow reports success with true and continues.
     */
    private fun addToWallet() {
        // With a null context a tap does nothing: no analytics and no submit.
        context?.let { context ->
            if(!fr.welvivik.sdk.nfc.NfcHceManager.isDefaultPaymentApp(context) && !dialogShown){
                // Set before the dialog is built, so even a failure in the catch branch counts as
                // shown.
                dialogShown=true
                try {
                    val ecName = context.getString(R.string.wallet_digit_Default)
                    // The screen is tracked before the dialog is created, so it is recorded even
                    // if creating the dialog throws.
                    ScreenAnalytics.trackScreen(ecName, activityFlow)
                    // The dialog's only listener is the settings button. If the dialog is closed
                    // any other way, nothing is submitted, and the next tap finds dialogShown true
                    // and reports success.
                    DialogFactory.createNewStyleDialog(
                        context,
                        R.drawable.ic_default_tap_bit,
                        getString(R.string.details_dialog_title),
                        getString(R.string.details_dialog_sub_title),
                        null,
                        DialogButton(
                            getString(R.string.details_dialog_btn),
                            DialogInterface.OnClickListener { di, i ->
                                openNfcSettingsFromDialog(
                                    context,
                                    di,
                                    i
                                )
                            }),
                        null,
                        true
                    ).show()
                } catch (e: Exception) {
                    // If creating or showing the dialog throws, the step reports false and moves
                    // on, so the flow does not stall.
                    WalletAnalytics.reportRegistrationCompleteSuccess(
                        ExtraWalletDetails(fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context),
                            WalletUiUtils.isDeviceSecure(context),false))
                    submitResult(NavigationAction.CONTINUE, null)
                }
            }else{
                // Reached when the app is already the default payment app or the dialog has been
                // shown before. Either way the flag passed is true.
                WalletAnalytics.reportRegistrationCompleteSuccess(
                    ExtraWalletDetails(fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context),
                        WalletUiUtils.isDeviceSecure(context),true))
                submitResult(NavigationAction.CONTINUE, null)
            }
        }
    }

    private fun openNfcSettingsFromDialog(context: Context, di: DialogInterface, i: Int) {
        // Dismisses the dialog first, then launches the intent. The step finishes later in
        // onActivityResult under code 1042.
        di.dismiss()
        startActivityForResult(cardEmulationIntent(context), 1042)
    }
}
