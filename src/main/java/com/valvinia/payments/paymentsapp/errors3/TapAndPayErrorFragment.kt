/*
 * Shows one tap-and-pay error screen chosen by a numeric code passed in the fragment arguments.
 * newInstance stores the code, and onContentViewReady maps it back through
 * WalletErrorType.fromCode. bindError then fills the title, text, image and button from that
 * constant, adding per-type extras such as inline icons, a settings button or a deep link.
 * Meanwhile the fragment observes the HCE transaction event bus and leaves with CONTINUE when an
 * ActivityLaunched event arrives; the close, settings and dismiss buttons leave with EXIT.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeepLinkDecoder
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkType
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEvent
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEventBus
import com.dynatrace.android.callback.Callback

class TapAndPayErrorFragment : FrameFlowFragment(), Observer<HceTransactionEvent>
{
    companion object Factory {
        /**
         * Stores only the numeric code under the "errorCode" key; onContentViewReady reads it back
         * and maps it to the enum, so codes must stay unique across WalletErrorType.
         */
        fun newInstance(errorCode: WalletErrorType): TapAndPayErrorFragment {
            val fragment = TapAndPayErrorFragment()
            val args = Bundle()
            args.putInt("errorCode", errorCode.code)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each constant bundles the code carried in arguments with the title, body text, button label
     * and icon resources that bindError applies; several constants share titles or button texts,
     * so only the code tells them apart.
     */
    enum class WalletErrorType constructor(
        val code: Int,
        val titleRes: Int,
        val textRes: Int,
        val buttonRes: Int,
        val iconRes: Int
    ) {
        WALLET_COMMUNICATION(
            1,
            R.string.communication_problem_title,
            R.string.communication_problem_text,
            R.string.wallet_btn_close_bit,
            R.drawable.ic_error_network
        ),
        WALLET_UNDEFINED_ERROR(
            2,
            R.string.something_went_Wring_title,
            R.string.something_went_wrong_text,
            R.string.wallet_btn_close_bit,
            R.drawable.ic_error_restart
        ),
        WALLET_CARD_EXPIRED(
            3,
            R.string.card_is_expired_title,
            R.string.card_is_expired_text,
            R.string.wallet_btn_close_bit,
            R.drawable.ic_error_invalid_credit
        ),
        WALLET_TRANSACTIONS_NOT_APPROVED(
            4,
            R.string.transaction_not_approved_title,
            R.string.transaction_not_approved_text,
            R.string.wallet_btn_ok,
            R.drawable.ic_error_dealbreaker
        ),
        WALLET_LOGOUT(
            5,
            R.string.wallet_logout_error_title,
            R.string.wallet_logout_error_text,
            R.string.wallet_btn_close_bit,
            R.drawable.ic_tap_off
        ),
        WALLET_PERMISSION_NOT_GRANTED(
            6,
            R.string.permission_title,
            R.string.permission_sub_title,
            R.string.permission_btn,
            R.drawable.ic_error_permission
        ),
        WALLET_CARD_LOCKED(
            7,
            R.string.wallet_card_locked_title,
            R.string.wallet_card_locked_text,
            R.string.wallet_btn_close_bit,
            R.drawable.ic_card_locked
        ),
        WALLET_NFC_DISCONNECTION(
            8,
            R.string.something_went_Wring_title,
            R.string.wallet_nfc_disconnect_sub_title,
            R.string.wallet_btn_close_bit,
            R.drawable.ic_nfc_discconect
        ),
        WALLET_NOT_INITIALIZED(
            9,
            R.string.tap_n_pay_error_unregistered_title,
            R.string.tap_n_pay_error_unregistered_subtitle,
            R.string.tap_n_pay_error_unregistered_btn,
            R.drawable.ic_tap_unregistered
        ),
        WALLET_AUTH_MAX_TRIES(
            10,
            R.string.error_dialog_otp_title,
            R.string.error_dialog_otp_info,
            R.string.wallet_btn_close_bit,
            R.drawable.dog_error
        );

        companion object {

            // Unknown codes fall back to the undefined error
            fun fromCode(code: Int): WalletErrorType {
                // Linear scan over all constants returns the first matching code; for example 3
                // gives WALLET_CARD_EXPIRED, while 0 or 11 reach the fallback below.
                for (walletErrorType in values()) {
                    if (walletErrorType.code == code) return walletErrorType
                }
                return WALLET_UNDEFINED_ERROR
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tap_and_pay_error, container, false)
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    override fun onContentViewReady(view: View) {
        // Registers this fragment as both lifecycle owner and observer of the HCE event bus;
        // onChanged below removes the registration again.
        HceTransactionEventBus.instance.observe(this, this)
        // Bundle.getInt returns 0 for a missing key, so the elvis default applies only when
        // arguments is null; a missing key still ends as WALLET_UNDEFINED_ERROR because
        // fromCode(0) finds no match.
        val errorCode = arguments?.getInt("errorCode") ?: WalletErrorType.WALLET_UNDEFINED_ERROR.code
        bindError(WalletErrorType.fromCode(errorCode))
    }

    /**
     * Logs every event but acts only on ActivityLaunched. It detaches first and then writes the
     * event back to the bus, so this observer does not receive its own re-posted value, and
     * finally continues the flow with the event as the result.
     */
    override fun onChanged(hceTransactionEvent: HceTransactionEvent) {
        WalletUiUtils.reportWalletEvent("|FragmentTapAndPayError| event - " + hceTransactionEvent?.javaClass?.simpleName)

        if (hceTransactionEvent is HceTransactionEvent.ActivityLaunched) {
            val hceTransactionEventBus = HceTransactionEventBus.instance
            hceTransactionEventBus.removeObserver(this)
            hceTransactionEventBus.value = hceTransactionEvent
            submitResult(NavigationAction.CONTINUE, hceTransactionEvent)
        }
    }

    /**
     * Applies the common title, button text, icon and close handler first; the when block then
     * overrides text, visibility or click handler per type. The body text is set only in the
     * branches, so each branch must fill or hide errorText itself.
     */
    private fun bindError(error: WalletErrorType) {
        view!!.findViewById<BnhpTextView>(ViewIds.errorTitle).setText(getString(error.titleRes))
        view!!.findViewById<BnhpButton>(ViewIds.errorButton).setText(getString(error.buttonRes))
        view!!.findViewById<ImageView>(ViewIds.errorImage).setImageResource(error.iconRes)
        view!!.findViewById<BnhpButton>(ViewIds.errorButton).setOnClickListener{dispatchCloseClick(it)}
        when (error) {
            TapAndPayErrorFragment.WalletErrorType.WALLET_PERMISSION_NOT_GRANTED -> {
                // A trailing space is appended so the span covers exactly the last character: for
                // a 10-character title the string is 11 long and the logo image replaces index 10.
                val spannableString = SpannableString(getString(R.string.permission_title) + " ")
                val bmp = context?.let { ImageSpan(it, R.drawable.ic_atoms_logos_tap_logo, ImageSpan.ALIGN_CENTER) }
                spannableString.setSpan(
                    bmp,
                    spannableString.length - 1,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                view!!.findViewById<BnhpTextView>(ViewIds.errorTitle).setText(spannableString)
                view!!.findViewById<BnhpTextView>(ViewIds.errorText).setText(getString(error.textRes))
                // Replaces the close handler set above, so this button opens settings instead.
                view!!.findViewById<BnhpButton>(ViewIds.errorButton).setOnClickListener{dispatchSettingsClick(it)}
            }

            TapAndPayErrorFragment.WalletErrorType.WALLET_CARD_EXPIRED -> {
                view!!.findViewById<BnhpTextView>(ViewIds.errorText).visibility = View.INVISIBLE
            }

            TapAndPayErrorFragment.WalletErrorType.WALLET_NOT_INITIALIZED -> {
                // Only this type shows the close icon; tapping it exits the flow, while the main
                // button opens the tap-to-pay deep link.
                val ivDismiss = view!!.findViewById<ImageView>(ViewIds.closeIcon)
                ivDismiss.visibility = View.VISIBLE
                ivDismiss.setOnClickListener{dispatchDismissClick(it)}
                view!!.findViewById<BnhpTextView>(ViewIds.errorText).setText(getString(error.textRes))
                view!!.findViewById<BnhpButton>(ViewIds.errorButton).setOnClickListener{dispatchDeeplinkClick(it)}
            }

            TapAndPayErrorFragment.WalletErrorType.WALLET_NFC_DISCONNECTION -> {
                // The icon replaces the single character at index 27 of the localized text, so
                // that text must have at least 28 characters for setSpan to accept the range.
                val s = SpannableString(getString(error.textRes))
                val spann = context?.let { ImageSpan(it, R.drawable.ic_emv_small, ImageSpan.ALIGN_CENTER) }
                s.setSpan(
                    spann,
                    27,
                    28,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                view!!.findViewById<BnhpTextView>(ViewIds.errorText).setText(s)
            }

            TapAndPayErrorFragment.WalletErrorType.WALLET_TRANSACTIONS_NOT_APPROVED -> {
                // Body text goes into errorAlternativeText, and the regular errorText is hidden
                // with INVISIBLE, which keeps its space in the layout.
                view!!.findViewById<BnhpTextView>(ViewIds.errorAlternativeText).visibility =
                        View.VISIBLE
                view!!.findViewById<BnhpTextView>(ViewIds.errorText).visibility =
                        View.INVISIBLE
                view!!.findViewById<BnhpTextView>(ViewIds.errorAlternativeText).setText(getString(error.textRes))
            }

            else -> {
                view!!.findViewById<BnhpTextView>(ViewIds.errorText).setText(getString(error.textRes))
            }
        }

    }

    private fun onCloseClicked(view: View) {
        submitResult(NavigationAction.EXIT, Any())
    }

    /**
     * The flow receives EXIT first; the settings activity is then started from flowActivity.
     */
    private fun onSettingsClicked(view: View) {
        submitResult(NavigationAction.EXIT, Any())
        flowActivity.startActivity(PermissionUtils.createAppSettingsIntent(context))
    }

    private fun onDismissClicked(view: View) {
        this.submitResult(NavigationAction.EXIT, Any())
    }

    /**
     * Builds the tap-to-pay share URL, parses it to a Uri and hands it with the current app config
     * to startSplash; unlike the other handlers it submits no result.
     */
    private fun openTapToPayDeeplink(view: View) {
        val paymentsApp = PaymentsApp()
        val uri = Uri.parse(DeepLinkDecoder.buildShareUrl(DeeplinkType.TAP_TO_PAY))
        paymentsApp.startSplash(uri, AppConfig.instance.config)
    }

    override fun onRootViewReady(fragmentView: View) {
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    /**
     * Each dispatch wrapper brackets its handler with Callback enter and exit, the exit in finally
     * so it also runs when the handler throws.
     */
    private fun dispatchCloseClick(it: View) {
        Callback.onClick_ENTER(it)
        try {
            onCloseClicked(it)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun dispatchSettingsClick(it: View) {
        Callback.onClick_ENTER(it)
        try {
            onSettingsClicked(it)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun dispatchDismissClick(it: View) {
        Callback.onClick_ENTER(it)
        try {
            onDismissClicked(it)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun dispatchDeeplinkClick(it: View) {
        Callback.onClick_ENTER(it)
        try {
            openTapToPayDeeplink(it)
        } finally {
            Callback.onClick_EXIT()
        }
    }
}
