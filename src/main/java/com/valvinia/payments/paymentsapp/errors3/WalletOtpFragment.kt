/*
 * Drives the one-time-code step of wallet card activation. bindStep stores the activation event
 * and may show a loading dialog. onWalletReady then picks a channel from the event's methods,
 * preferring SMS over email and falling back to a customer-service call. requestOtp asks the SDK
 * card to send a code, and the six digit views are filled from the custom keyboard or from an SMS
 * caught by the receiver registered in onAttach. validateOtp submits the code; on success
 * setDefaultCardAndContinue waits for a CardsUpdated bus event before moving on, and many SDK
 * failures still end the step with ResultSuccess.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.CustomKeyboard
import com.bit.bitui.component.SingleTapBnhpButton
import com.valvinia.payments.base.utils.AnimationHelper
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.valvinia.payments.paymentsapp.receivers.SmsReceiver
import com.valvinia.payments.paymentsapp.errors2.SmsCodeParser
import com.valvinia.payments.paymentsapp.common.StringCallback
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenMapUtils
import com.valvinia.payments.paymentsapp.wallet.services.WalletEventBus
import com.valvinia.payments.paymentsapp.wallet.services.WalletNotificationEvent
import com.valvinia.payments.paymentsapp.wallet.view.WalletAwareFragment
import com.valvinia.payments.paymentsapp.features.dialogs.WalletLoadingDialog
import com.valvinia.payments.paymentsapp.creditcards.WalletCreationFlow
import com.valvinia.payments.paymentsapp.card.model.VerificationMethod
import com.dynatrace.android.callback.Callback
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.util.Locale

class WalletOtpFragment : WalletAwareFragment() {

    /**
     * Set by bindStep and read by onWalletReady; when it is null or has no emvAppId, channel setup
     * is skipped and, with no flag set, the step continues at once.
     */
    private var activationEvent: WalletNotificationEvent.EmvApplicationActivationRequired? = null
    private var customerServiceAvailable = false
    private var dialingStarted = false
    /**
     * Email is flagged only when SMS was not; showOtpInfo reads both flags to pick the message and
     * how the description is formatted.
     */
    private var smsMethodAvailable = false
    private var emailMethodAvailable = false
    /**
     * Assigned in onWalletReady before showOtpInfo runs; requestOtp and validateOtp look the card
     * up by it, so reaching them earlier throws for an uninitialized lateinit property.
     */
    private lateinit var activationId: String
    private var smsReceiver: SmsReceiver? = null
    /**
     * Built on first use from the current context; shown by bindStep and validateOtp, dismissed on
     * the request, validation and result paths.
     */
    private val loadingDialog: ActionDialog by lazy {
        DialogFactory.createStyledDialog(context, WalletLoadingDialog.LoadingType.WALLET_CREATION, false)
    }
    /**
     * Worked example: submissions happen at counts 1 to 4, each raising it by one; the next call
     * sees 5 and cancels, so four codes reach the SDK.
     */
    private var otpAttemptCount = 1
    private var keyboardKeys = ArrayList<CustomKeyboard.Pair<TextView, Int>>()
    /**
     * Starts true and is cleared by showOtpInfo, so after a code channel is shown, bindStep stops
     * showing the loading dialog and onWalletReady no longer flags or shows SMS or email.
     */
    private var loadingDialogEnabled = true
    /**
     * Shown only when the customer-service dial starts and dismissed when the CardsUpdated event
     * arrives.
     */
    private val progressDialog by lazy {
        DialogFactory.createStyledDialog(context, WalletLoadingDialog.LoadingType.WALLET_CREATION, true)
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.valvinia.payments.paymentsapp.R.layout.fragment_wallet_otp, container, false)
    }

    override fun onRootViewReady(fragmentView: View) {
    }

    /**
     * Starts the Play services SMS Retriever so a matching SMS is broadcast as
     * SMS_RETRIEVED_ACTION to the receiver registered in onAttach.
     */
    private fun startSmsRetriever() {
        SmsRetriever.getClient(requireActivity()).startSmsRetriever().addOnSuccessListener {

        }
    }

    override fun bindStep(data: Any?) {
        if (loadingDialogEnabled) {
            loadingDialog.show()
        }
        // The cast accepts null but throws ClassCastException for any other data type.
        activationEvent = data as WalletNotificationEvent.EmvApplicationActivationRequired?
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered before the view exists; an SMS arriving without a view makes fillOtpFields
        // throw, and the receiver callback swallows that.
        registerSmsReceiver()
    }

    override fun showMessage(message: String) {
        // Tags every message from this screen with the fragment name before passing it on.
        super.showMessage("|FragmentWalletOtp|$message")
    }

    override fun onWalletReady(wallet: fr.welvivik.sdk.Wallet) {
        // Worked example: methods [EMAIL, CUSTOMER_SERVICE] leave SMS unflagged, so the email code
        // is requested and shown, and the customer service button appears beside the code entry.
        activationEvent?.let { activationEvent ->
            activationEvent.emvAppId?.let { id ->
                activationId = id
                // Only the first method of each channel type is used.
                val smsMethod = activationEvent.methods.firstOrNull { it.type == VerificationMethod.DeliveryChannel.SMS }
                smsMethod?.let { otpVerificationMethod ->
                    if (loadingDialogEnabled) {
                        smsMethodAvailable = true
                        showOtpInfo(wallet, otpVerificationMethod)
                    }
                }

                val emailMethod = activationEvent.methods.firstOrNull { it.type == VerificationMethod.DeliveryChannel.EMAIL }
                emailMethod?.let { otpVerificationMethod ->
                    if (!smsMethodAvailable && loadingDialogEnabled) {
                        emailMethodAvailable = true
                        showOtpInfo(wallet, otpVerificationMethod)
                    }
                }

                val customerServiceMethod = activationEvent.methods.firstOrNull { it.type == VerificationMethod.DeliveryChannel.CUSTOMER_SERVICE }
                if (customerServiceMethod == null) {
                    WalletAnalytics.reportNotPresentCustomerServiceOtp()
                } else {
                    WalletAnalytics.reportPresentCustomerServiceOtp()
                }

                // Without SMS or email, the code group is replaced by the customer service group
                // and the title changes; with either present, only the button is added.
                customerServiceMethod?.let { otpVerificationMethod ->
                    if (!smsMethodAvailable && !emailMethodAvailable) {
                        loadingDialog.dismiss()
                        requireView().findViewById<Group>(ViewIds.otp_group).visibility = View.GONE
                        requireView().findViewById<Group>(ViewIds.customer_service_group).visibility = View.VISIBLE
                        requireView().findViewById<BnhpTextView>(ViewIds.otp_title).apply {
                            text = getString(R.string.customer_service_title)
                            contentDescription = getString(R.string.customer_service_title)
                            visibility = View.VISIBLE
                        }

                        requireView().findViewById<SingleTapBnhpButton>(ViewIds.customer_service_button).apply {
                            text = getString(R.string.customer_service_btn)
                            contentDescription = getString(R.string.customer_service_btn)
                        }
                    }

                    customerServiceAvailable = true
                    requireView().findViewById<SingleTapBnhpButton>(ViewIds.customer_service_button).apply {
                        visibility = View.VISIBLE
                        val dialView = View.OnClickListener { view ->
                            invokeDialClick(wallet, otpVerificationMethod, view)
                        }
                        setOnClickListener(dialView)
                    }
                }
                // Runs whenever an emvAppId is present, even when only the customer service layout
                // is shown.
                setupKeyboard()
            }
        }
        // No channel means nothing to verify, so the step continues with a success result.
        if (!smsMethodAvailable && !emailMethodAvailable && !customerServiceAvailable) {
            submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
        }
    }

    // The loading dialog goes when the screen hands on.
    override fun submitResult(resultCode: NavigationAction, result: Any?) {
        loadingDialog.dismiss()
        super.submitResult(resultCode, result)
    }

    override fun onWalletError(reason: fr.welvivik.sdk.authentication.PinState, error: fr.welvivik.sdk.SdkError?) {
        // Wallet errors do not stop the flow; the step continues with a success result.
        submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
    }

    override fun onWalletFailure(error: EligibilityResult) {
        // An eligibility failure also continues with a success result.
        submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
    }

    override fun onDestroy() {
        super.onDestroy()
        smsReceiver?.let {
            // Pairs with the registration made in onAttach.
            activityFlow.unregisterReceiver(smsReceiver)
        }
    }

    private fun showOtpInfo(wallet: fr.welvivik.sdk.Wallet, otpVerificationMethod: VerificationMethod) {
        requireView().findViewById<BnhpTextView>(ViewIds.otp_title).visibility = View.VISIBLE
        requireView().findViewById<Group>(ViewIds.otp_group).visibility = View.VISIBLE
        loadingDialogEnabled = false
        var otpMsg = ""
        when {
            smsMethodAvailable -> otpMsg = getString(R.string.otp_info)
            emailMethodAvailable -> otpMsg = getString(R.string.otp_info_email)
        }
        val omr = "$otpMsg\u200E${if (smsMethodAvailable) otpVerificationMethod.description else otpVerificationMethod.description?.lowercase(Locale.getDefault())?.replace("xx", "")}"
        requireView().findViewById<BnhpTextView>(ViewIds.otp_info_text).text = omr
        requireView().findViewById<BnhpTextView>(ViewIds.otp_info_text).contentDescription = otpMsg + "" + otpVerificationMethod.description
        requestOtp(wallet, otpVerificationMethod.id)

        requireView().findViewById<SingleTapBnhpButton>(ViewIds.resend_otp_button).visibility = View.VISIBLE
        // Resend restores the original message, overwriting any error text, and requests a new
        // code with the same method id.
        val resendOtpProc = View.OnClickListener { view ->
            invokeResendClick(omr, otpVerificationMethod, otpMsg, wallet, view)
        }

        requireView().findViewById<SingleTapBnhpButton>(ViewIds.resend_otp_button).setOnClickListenerWithInterval(resendOtpProc, 10000)
    }

    /**
     * Binds the six digit views, in order, to the custom keyboard; each key press then announces
     * progress or, with six characters present, validates.
     */
    private fun setupKeyboard() {
        keyboardKeys.apply {
            add(CustomKeyboard.Pair(requireView().findViewById(ViewIds.otp_code_char1), 1))
            add(CustomKeyboard.Pair(requireView().findViewById(ViewIds.otp_code_char2), 1))
            add(CustomKeyboard.Pair(requireView().findViewById(ViewIds.otp_code_char3), 1))
            add(CustomKeyboard.Pair(requireView().findViewById(ViewIds.otp_code_char4), 1))
            add(CustomKeyboard.Pair(requireView().findViewById(ViewIds.otp_code_char5), 1))
            add(CustomKeyboard.Pair(requireView().findViewById(ViewIds.otp_code_char6), 1))
        }
        requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard).apply {
            setTextViewsAndFocus(keyboardKeys)
        }

        requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard).setCustomKeyPressListener(object : CustomKeyboard.NoOpKeyListener() {
            override fun onKeyPressed(text: String) {
                // Each buildOtpCode call reads the digit views afresh, so the count and code
                // reflect the moment of the press.
                if (buildOtpCode("").length < 6) {
                    // Sets and announces a Hebrew accessibility text carrying the current
                    // character count out of six and the code typed so far.
                    requireView().findViewById<BnhpTextView>(ViewIds.otp_title).contentDescription = String.format("הוזנו %s תווים מתוך 6 נחוצים. הקוד שהוזן %s .יש להשתמש במקלדת הפתוחה בהמשך המסך.", buildOtpCode("").length, buildOtpCode(""))
                    requireView().findViewById<BnhpTextView>(ViewIds.otp_title).announceForAccessibility(String.format("הוזנו %s תווים מתוך 6 נחוצים. הקוד שהוזן %s .יש להשתמש במקלדת הפתוחה בהמשך המסך.", buildOtpCode("").length, buildOtpCode("")))
                } else if (buildOtpCode("").length == 6) {
                    wallet?.let {
                        validateOtp(it, buildOtpCode(""))
                    }
                }
            }
        })
    }

    /**
     * The code is requested only while the card status is ActivationRequired; any other status, a
     * callback error or a thrown SdkException ends the step with a success result. Without a
     * context nothing is requested.
     */
    private fun requestOtp(wallet: fr.welvivik.sdk.Wallet, methodId: String) {
        startSmsRetriever()
        context?.let {
            try {
                val card = wallet.getCard(activationId)
                if (card?.card?.status == fr.welvivik.sdk.card.CardStatus.ActivationRequired) {
                    showMessage("send OTP while activation required ")
                    wallet.getCard(activationId)?.requestActivationCode(it, methodId, object : fr.welvivik.sdk.OperationCallback {
                        override fun onSuccess() {
                            WalletAnalytics.reportSendOtpSuccess()
                            loadingDialog.dismiss()
                        }

                        override fun onError(error: fr.welvivik.sdk.SdkError) {
                            WalletAnalytics.reportSendOtpFailure(error)
                            showMessage("")
                            loadingDialog.dismiss()
                            submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
                        }
                    })
                } else {
                    showMessage("send OTP: status activation not required")
                    loadingDialog.dismiss()
                    submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
                }
            } catch (e: fr.welvivik.sdk.exception.SdkException) {
                WalletAnalytics.reportSendOtpFailure(null)
                showMessage("" + e.message)
                loadingDialog.dismiss()
                submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
            }
        }
    }

    /**
     * Passes the six digit texts, in view order, as arguments to String.format with s as the
     * pattern.
     */
    private fun buildOtpCode(s: String): String =
        String.format(
            s,
            requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char1).text.toString(),
            requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char2).text.toString(),
            requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char3).text.toString(),
            requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char4).text.toString(),
            requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char5).text.toString(),
            requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char6).text.toString()
        )

    /**
     * Submits the code while attempts remain, with the loading dialog up until a callback answers;
     * without a context nothing is submitted, though the attempt is still counted.
     */
    private fun validateOtp(wallet: fr.welvivik.sdk.Wallet, otp: String) {
        if (otpAttemptCount == 5) {
            WalletAnalytics.reportOtpValidationFailure(null)
            submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultCancel)
        } else {
            otpAttemptCount++
            try {
                context?.let { c ->
                    loadingDialog.show()
                    wallet.getCard(activationId)?.submitActivationCode(c, otp, object : fr.welvivik.sdk.OperationCallback {
                        override fun onSuccess() {
                            WalletAnalytics.reportOtpValidationSuccess()
                            setDefaultCardAndContinue(wallet)
                        }

                        override fun onError(error: fr.welvivik.sdk.SdkError) {
                            WalletAnalytics.reportOtpValidationFailure(error)
                            loadingDialog.dismiss()
                            showMessage("validate OTP " + error.code.name)
                            // Invalid or expired codes keep the user here with a message and
                            // cleared fields; a refusal does so only when customer service exists,
                            // otherwise it cancels; any other code continues with success.
                            when (error.code) {
                                fr.welvivik.sdk.SdkErrorCode.InvalidActivationCode -> {
                                    showMessage("validate OTP invalid")
                                    requireView().findViewById<TextView>(ViewIds.otp_info_text).run {
                                        setOtpText(this, getString(R.string.otp_error_invalid))
                                    }
                                    resetOtpFields()
                                }

                                fr.welvivik.sdk.SdkErrorCode.ExpiredActivationCode -> {
                                    showMessage("validate OTP expired")
                                    requireView().findViewById<TextView>(ViewIds.otp_info_text).run {
                                        setOtpText(this, getString(R.string.otp_error_expired))
                                    }
                                    resetOtpFields()
                                }

                                fr.welvivik.sdk.SdkErrorCode.OperationRefused -> {
                                    showMessage("validate OTP refused")
                                    if (customerServiceAvailable) {
                                        requireView().findViewById<TextView>(ViewIds.otp_info_text)
                                            .run {
                                                setOtpText(this, getString(R.string.otp_error_refused))
                                            }
                                        requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard).disableKeys()
                                        resetOtpFields()

                                    } else {
                                        showMessage("validate OTP refused, customer service not available")
                                        submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultCancel)
                                    }
                                }

                                else -> {
                                    showMessage("validate OTP else${error.message}")
                                    submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
                                }
                            }
                        }
                    })
                }
            } catch (e: fr.welvivik.sdk.exception.SdkException) {
                WalletAnalytics.reportOtpValidationFailure(null)
                loadingDialog.dismiss()
                showMessage("validate OTP " + e.message)
                submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)

            }
        }
    }

    /**
     * Moving accessibility focus to the view after setting its text makes screen readers read the
     * new message.
     */
    private fun setOtpText(targetView: TextView, text: String) {
        targetView.text = text
        AccessibilityFocusHelperImpl().apply {
            setTarget(targetView)
            start()
        }
    }

    /**
     * Disables the keyboard, resets its bound text views and slides the six digit views out one
     * after another.
     */
    private fun resetOtpFields() {
        requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard).disableKeys()
        val viewsToAnimate = ArrayList<View>().apply {
            add(requireView().findViewById(ViewIds.otp_code_char1))
            add(requireView().findViewById(ViewIds.otp_code_char2))
            add(requireView().findViewById(ViewIds.otp_code_char3))
            add(requireView().findViewById(ViewIds.otp_code_char4))
            add(requireView().findViewById(ViewIds.otp_code_char5))
            add(requireView().findViewById(ViewIds.otp_code_char6))
        }

        (requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard)).setTextViews(keyboardKeys, true)

        // Keys come back only when the staggered slide-out ends, so typing cannot start
        // mid-animation.
        AnimationHelper.slideOutDownStaggered(viewsToAnimate, arrayOf("", "", "", "", "", ""), object : AnimationHelper.AnimationEndListener {
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard).enableKeys()
            }
        })
        // Resets the keyboard's accessibility text to zero of six characters entered.
        requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard).contentDescription = String.format("הוזנו 0 תווים מתוך 6 נחוצים. יש להשתמש במקלדת הפתוחה בהמשך המסך.")
    }

    /**
     * Needs at least six characters; a shorter code throws on indexing, which the SMS callback
     * swallows, and characters past the sixth are ignored.
     */
    private fun fillOtpFields(code: String) {
        val numericCode: CharArray = code.toCharArray()
        requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char1).text = numericCode[0].toString()
        requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char2).text = numericCode[1].toString()
        requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char3).text = numericCode[2].toString()
        requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char4).text = numericCode[3].toString()
        requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char5).text = numericCode[4].toString()
        requireView().findViewById<BnhpTextView>(ViewIds.otp_code_char6).text = numericCode[5].toString()
        requireView().findViewById<CustomKeyboard>(ViewIds.otp_keyboard).run {
            // Moves the keyboard's active position to the last digit view.
            setActiveViewAt(requireView().findViewById(ViewIds.otp_code_char6), 6)
        }
        // Validation waits 500 ms after filling, posted to a Handler on the calling thread's
        // Looper.
        Handler().postDelayed({
            wallet?.let {
                validateOtp(it, buildOtpCode(""))
            }
        }, 500)
    }


    /**
     * Reuses an existing receiver, but registers it with the activity for SMS_RETRIEVED_ACTION on
     * each call; the callback parses the SMS with SmsCodeParser and fills the digits.
     */
    private fun registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = SmsReceiver()
            smsReceiver?.setCallback(StringCallback {
                // Any exception from parsing or filling is dropped, leaving the fields for manual
                // entry.
                val parser = SmsCodeParser(it)
                try {
                    fillOtpFields(parser.findCode())
                } catch (e: java.lang.Exception) {
                    //NOOP
                }
            })
        }
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        activityFlow.registerReceiver(smsReceiver, filter)
    }


    /**
     * Observes the wallet event bus with the activity as lifecycle owner and removes itself on the
     * first CardsUpdated, ignoring other events. Worked example: cards [A, B] make A the default
     * and the result ResultWithValue(A); failing to set the default is reported but still
     * continues with A.
     */
    private fun setDefaultCardAndContinue(wallet: fr.welvivik.sdk.Wallet) {
        WalletEventBus.events.observe(activityFlow, object : Observer<WalletNotificationEvent> {
            override fun onChanged(afterOtpEvent: WalletNotificationEvent) {
                if (afterOtpEvent is WalletNotificationEvent.CardsUpdated) {
                    WalletEventBus.events.removeObserver(this)
                    loadingDialog.dismiss()
                    progressDialog.dismiss()
                    if (TokenMapUtils.getCards(wallet).isNotEmpty()) {
                        try {
                            wallet.setDefaultCardId(TokenMapUtils.getCards(wallet)[0].id)
                            WalletUiUtils.reportWalletEvent("success to set default card")
                        } catch (e: Exception) {
                            WalletUiUtils.reportWalletEvent("failed to set default card")
                        }
                        submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultWithValue(TokenMapUtils.getCards(wallet)[0]))
                    } else {
                        submitResult(NavigationAction.CONTINUE, WalletCreationFlow.WalletResult.ResultSuccess)
                    }
                }
            }
        })
    }

    /**
     * Registers the CardsUpdated observer before opening the dialer, so an update arriving while
     * the user is in the dialer still finishes the step.
     */
    private fun dialAndSetDefault(wallet: fr.welvivik.sdk.Wallet, otpVerificationMethod: VerificationMethod, it: View) {
        WalletAnalytics.reportPressCustomerServiceOtp()
        dialingStarted = true
        progressDialog.show()
        setDefaultCardAndContinue(wallet)
        val phone = "" + otpVerificationMethod.description
        // ACTION_DIAL only opens the dialer with the URI parsed from the method description; it
        // does not place the call.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse(phone)
        }
        startActivity(intent)
    }

    /**
     * Brackets the click with Dynatrace enter and exit callbacks; finally ensures the exit runs
     * even if the handler throws.
     */
    private fun invokeDialClick(wallet: fr.welvivik.sdk.Wallet, otpVerificationMethod: VerificationMethod, it: View) { Callback.onClick_ENTER(it)
		try { dialAndSetDefault(wallet, otpVerificationMethod, it) }
		finally { Callback.onClick_EXIT() }
	}

    /**
     * Same Dynatrace bracketing as the dial click, around the resend handler.
     */
    private fun invokeResendClick(omr: String, otpVerificationMethod: VerificationMethod, otpMsg: String, wallet: fr.welvivik.sdk.Wallet, it: View) { Callback.onClick_ENTER(it)
		try { 
            requireView().findViewById<BnhpTextView>(ViewIds.otp_info_text).contentDescription = otpMsg + "" + otpVerificationMethod.description
            val tv = requireView().findViewById<TextView>(ViewIds.otp_info_text)
            setOtpText(tv, omr)
            requestOtp(wallet, otpVerificationMethod.id)
                    }
		finally { Callback.onClick_EXIT() }
	}



    companion object
}
