package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import app.security.fingerprint.EncryptedPayload
import app.security.fingerprint.FingerprintCipherHelper
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.CustomKeyboard
import com.bit.bitui.component.DialogButton
import com.bit.bitui.component.SecretTextView
import com.bit.bitui.component.SingleTapBnhpButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.base.utils.AnimationHelper
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementUpdateInputData
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.UserIdResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.P2pApiService
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.ui.dialogs.FingerprintAuthDialog
import com.soltefen.mobile.Glassbox
import com.dynatrace.android.callback.Callback
import javax.crypto.Cipher

class PinCodeFragment : FrameFlowFragment() {

    /** Current stage within the two-step flow: 1 => first entry, 2 => confirm. */
    private var pinStep = 0

    private lateinit var mP2pAgreementUpdateInputData: P2pAgreementUpdateInputData

    /** Main fingerprint dialog instance (if active).  */
    private var fingerprintDialog: FingerprintAuthDialog? = null

    /** Set once the fingerprint registration dialog has been requested.  */
    private var fingerprintDialogShown = false

    /** The list of PIN entry views  */
    private val pinViews = ArrayList<View?>()

    /** Stores the main pin code typed in the first step.  */
    private var pinCode = ""

    /** Digit views handed to the custom keyboard.  */
    private var keyboardKeys = ArrayList<CustomKeyboard.Pair<TextView, Int>>()

    private fun showFingerprintDialog() {
        // Set before the dialog is created, so the flag is true even if newInstance or show fails
        // later.
        fingerprintDialogShown = true
        fingerprintDialog = FingerprintAuthDialog.newInstance(Cipher.ENCRYPT_MODE,
            pinCode.toByteArray(), null,
            object : FingerprintCipherHelper.FingerprintCallback {
                override fun onSuccess(encryptedBytes: ByteArray, iv: ByteArray) {
                    PreferenceStore.putString(
                        "FingerPrintKey", EncryptedPayload(encryptedBytes, iv).toString()
                    )
                    flowActivity.hideProgress()
                    // The PIN is submitted only after the encrypted payload has been stored, so
                    // the stored payload exists before the server update starts.
                    submitPin(pinCode)
                }

                override fun onError(error: FingerprintCipherHelper.FingerprintError) {
                    // An enrollment error does not block the flow. The PIN is still submitted, but
                    // nothing is stored, so registration will be offered again next time.
                    submitPin(pinCode)
                }

                override fun onFailed() {}
                override fun onHelp(helpMsgId: Int, helpString: String) {}
            }).setListener(object : FingerprintAuthDialog.DismissListener {
            override fun onDismiss() {
                // Declining opts out for good, and isFingerprintRegistrationWanted turns false.
                // The PIN is still submitted.
                PreferenceStore.putBoolean("FingerPrintWantRegisterKey", false)
                submitPin(pinCode)
            }
        })

        if (fingerprintDialog != null) fingerprintDialog!!.show(
            fragmentManager!!,
            "dialog"
        )
    }

    private val isFingerprintRegistrationWanted: Boolean
        /** Whether the user has *not* explicitly opted-out of fingerprint registration.  */
        get() = PreferenceStore.getBoolean("FingerPrintWantRegisterKey", true)

    private val isFingerprintRegistered: Boolean
        /** Whether a fingerprint-encrypted PIN blob currently exists in persistence.  */
        get() = PreferenceStore.getString(
            "FingerPrintKey", "FingerPrintNotRegisterKey"
        ) != "FingerPrintNotRegisterKey"


    /** Returns the PIN currently typed in the four digit views. */
    private val enteredPin: String
        get() {
            val pin1: String =
                view?.findViewById<SecretTextView>(ViewIds.pinDigit1)!!.text.toString()
            val pin2: String =
                view?.findViewById<SecretTextView>(ViewIds.pinDigit2)!!.text.toString()
            val pin3: String =
                view?.findViewById<SecretTextView>(ViewIds.pinDigit3)!!.text.toString()
            val pin4: String =
                view?.findViewById<SecretTextView>(ViewIds.pinDigit4)!!.text.toString()

            // Digits are joined in box order, so "1","2","","4" yields "124" with length 3. That
            // fails the four-digit check in handlePinButtonClick even though a later box is
            // filled.
            return String.format("%s%s%s%s", pin1, pin2, pin3, pin4)
        }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        pinStep = 1
        mP2pAgreementUpdateInputData =
            arguments!!.getParcelable("p2p_agreement_update_input_data")!!

        // Runs right after pinStep is set to 1 above, so the step-two header is set only when this
        // check sees 2.
        if (pinStep == 2) {
            view?.findViewById<BnhpTextView>(ViewIds.pinHeaderText)!!.text =
                getString(R.string.fragment_registration_pin_code_header_text2)
        }

        //4 digit pin
        val box1 = view?.findViewById<TextView>(ViewIds.pinDigit1)
        val box2 = view?.findViewById<TextView>(ViewIds.pinDigit2)
        val box3 = view?.findViewById<TextView>(ViewIds.pinDigit3)
        val box4 = view?.findViewById<TextView>(ViewIds.pinDigit4)
        keyboardKeys = ArrayList<CustomKeyboard.Pair<TextView, Int>>()
        keyboardKeys.add(CustomKeyboard.Pair(box1, 1))
        keyboardKeys.add(CustomKeyboard.Pair(box2, 1))
        keyboardKeys.add(CustomKeyboard.Pair(box3, 1))
        keyboardKeys.add(CustomKeyboard.Pair(box4, 1))
        view?.findViewById<CustomKeyboard>(ViewIds.pinKeyboard)!!.setTextViewsWithAnnounce(
            keyboardKeys, true
        )


        view?.findViewById<CustomKeyboard>(ViewIds.pinKeyboard)!!.setCustomKeyPressListener(
            object : CustomKeyboard.NoOpKeyListener() {
                override fun onKeyPressed(text: String) {
                    // Announces how many of the four required digits have been entered after every
                    // key press.
                    view?.findViewById<BnhpTextView>(ViewIds.pinHeaderText)!!.announceForAccessibility(
                        String.format(
                            "הוזנו %s ספרות מתוך 4 נחוצות", enteredPin.length
                        )
                    )
                    // The content description is rebuilt on each key so screen readers read the
                    // current count against pinViews.size.
                    view?.findViewById<BnhpTextView>(ViewIds.pinHeaderText)!!.setContentDescription(
                        (getString(R.string.fragment_transfer_pin_header_content_description)
                                + "," + resources.getQuantityString(
                            R.plurals.fragment_transfer_pin_code_status,
                            enteredPin.length,
                            enteredPin.length,
                            pinViews.size
                        ))
                    )
                }
            })

        // Collect the four digit view references for animation/completion tracking.
        pinViews.add(box1)
        pinViews.add(box2)
        pinViews.add(box3)
        pinViews.add(box4)

        // Generic pin button click listener.
        val pinButton = view?.findViewById<View>(ViewIds.pinContinueButton) as SingleTapBnhpButton

        pinButton.setOnClickListener(View.OnClickListener { v: View? ->
            Callback.onClick_ENTER(v)
            // The try/finally guarantees onClick_EXIT pairs with onClick_ENTER even if the click
            // handler throws.
            try {
                handlePinButtonClick(v)
            } finally {
                Callback.onClick_EXIT()
            }
        })

        scheduleDelayedDialog()

        // Runs after the views are bound, so findViewById returns the digit boxes and keyboard to
        // be masked.
        this.markViewsSensitive()
    }

    override fun createView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstance: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sign_in_pin_code, viewGroup, false)
    }

    override fun isFrameEnabled(): Boolean {
        return true
    }

    /**
     * Restores view to initial state (step 1, empty pin digits) and repopulates
     * the custom keyboard while flipping it back for visual feedback.
     */
    fun resetPin() {
        (view?.findViewById<View>(ViewIds.pinKeyboard) as CustomKeyboard).disableKeys()
        // The keyboard is disabled first and re-enabled only in onAnimationEnd, so keys pressed
        // during the slide animation are ignored.
        pinStep = 1

        // Four empty strings, one per digit view, are used as the texts slid back in so every box
        // shows blank.
        val clearValues = Array<String>(4) { "" }

        pinCode = ""

        view?.findViewById<CustomKeyboard>(ViewIds.pinKeyboard)!!.setTextViews(
            keyboardKeys, true
        )

        // Reverse-flip visually back to initial labels and then reenable keyboard.
        AnimationHelper.slideOutRightThenSlideInText(
            view?.findViewById<TextView>(ViewIds.pinHeaderText),
            pinViews,
            getString(R.string.fragment_registration_pin_code_header_text),
            clearValues, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    (view?.findViewById<View>(ViewIds.pinKeyboard) as CustomKeyboard).enableKeys()
                }
            }
        )
    }

    /**
     * Shows the dialog for mismatching PIN entries; confirming it restarts the flow.
     */
    private fun createPinMismatchDialog() {
        val errorTitle: String? = null
        // The text comes from the mutual file's error table under code 407. The title is null, so
        // the dialog shows only the message.
        val errorMessage = StaticFileStore.getMutual().getErrorForCode(407)
        val okButton = DialogButton(
            getString(R.string.dialog_ok),
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                resetPin()
                dialog.dismiss()
            })
        DialogFactory.createBaseBuilder(
            context, errorTitle,
            errorMessage, okButton
        )
            .buildAndShow(context)
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.gradient_activity_sign_in_background
    }

    override fun onRootViewReady(view: View?) {
    }

    override fun onContentViewReady(view: View?) {
    }

    /**
     * Shows the PIN dialog after a short delay.
     */
    private fun scheduleDelayedDialog() {
        // Posts to the main thread's Handler 200 ms after binding, so the dialog appears once the
        // step's views are in place.
        Handler().postDelayed({
            val alertDialog = DialogFactory.createPinDialog()

            alertDialog.showInActivity(flowActivity)
        }, 200L)
    }

    private fun handlePinButtonClick(clickedView: View?) {
        val enteredPin = this.enteredPin
        val length = enteredPin.length
        // Any length other than exactly four keeps the current step and pinCode unchanged. It only
        // shows the info message and moves accessibility focus to it.
        if (length != 4) {
            view?.findViewById<BnhpTextView>(ViewIds.pinInfoText)!!.text =
                (StaticFileStore.getMutual()
                    .getErrorForCode(1))
                    .replace(
                        "\$\$\$",
                        StaticFileStore.getMutual().getErrorForCode(6)
                    )
            view?.findViewById<BnhpTextView>(ViewIds.pinInfoText)!!
                .announceForAccessibility(view?.findViewById<BnhpTextView>(ViewIds.pinInfoText)!!.text)
            val focusHelper = AccessibilityFocusHelperImpl()

            focusHelper.setTarget(view?.findViewById<View>(ViewIds.pinInfoText))
            focusHelper.start()
            return
        } else if (pinStep == 1) {
            //save the value as the initial pin, and call animation to reset the digit values for the
            //pin confirmation step
            view?.findViewById<SingleTapBnhpButton>(ViewIds.pinContinueButton)?.setEnabled(false)
            // The step and pinCode change before the animation starts. A tap during the slide is
            // blocked by disabling the button and detaching the keyboard listeners, which the end
            // Runnable restores.
            pinStep = 2
            pinCode = enteredPin

            view?.findViewById<CustomKeyboard>(ViewIds.pinKeyboard)!!.disableListeners()

            AnimationHelper.slideOutLeftThenSlideInText(
                view?.findViewById<TextView>(ViewIds.pinHeaderText), pinViews,
                getString(R.string.fragment_registration_pin_code_header_text2), Runnable {
                    view?.findViewById<CustomKeyboard>(ViewIds.pinKeyboard)?.attachListeners()
                    view?.findViewById<SingleTapBnhpButton>(ViewIds.pinContinueButton)?.setEnabled(true)
                    view?.findViewById<BnhpTextView>(ViewIds.pinHeaderText)!!
                        .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                })
            view?.findViewById<BnhpTextView>(ViewIds.pinHeaderText)!!
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            view?.findViewById<BnhpTextView>(ViewIds.pinHeaderText)!!
                .announceForAccessibility(context!!.getString(R.string.re_enter_password_accessibility))
            // Rebinds the keyboard to the same four boxes so the confirm entry refills them from
            // the first box.
            view?.findViewById<CustomKeyboard>(ViewIds.pinKeyboard)!!.setTextViews(
                keyboardKeys, true
            )
            view?.findViewById<BnhpTextView>(ViewIds.pinInfoText)!!.setText(R.string.fragment_registration_pin_code_pin_fast_entrance_text)


        } else if (pinStep == 2) {
            // user should enter pin for 2nd time, can be failed, and the mismatch is handled
            //in a dialog that resets the flow(steps), or if double entry is ok -
            // submit the pin and navigate.

            if (enteredPin == pinCode) {
                // Fingerprint enrollment is offered only when all four hold: the hardware is
                // usable, the feature flag is on, no payload is stored, and the user has not opted
                // out. Otherwise the PIN is submitted directly.
                if (FingerprintCipherHelper.isFingerprintUsable(context) && StaticFileStore.getFeaturesMap()
                        .isFingerprintUseAndroidId()
                    && this.isFingerprintRegistered == false
                    && this.isFingerprintRegistrationWanted
                ) {
                    showFingerprintDialog()
                } else {
                    submitPin(enteredPin)
                }
            } else {

                //mismatch pin codes, display dialog
                this.createPinMismatchDialog()
            }
        }
    }

    /**
     * Sends the verified pin code to the server via the agreement update payload.
     * On success triggers further agreement detail fetch.
     */
    private fun submitPin(pinCode: String) {
        this.flowActivity.showProgress()
        // The same input object is reused, so a retry after resetPin overwrites the previous
        // password.
        mP2pAgreementUpdateInputData.setCurrentPassword(pinCode)
        val service: P2pApiService = ApiClientFactory.getExtendedClient()
        service.updateP2pAgreement(mP2pAgreementUpdateInputData)
            .enqueue(object : NetworkCallback<UserIdResponse>() {
                // Progress stays visible here. It is hidden only when fetchAgreementDetails
                // finishes, either on data or on error.
                override fun onData(response: UserIdResponse) {
                    fetchAgreementDetails()
                }

                override fun onRestError(error: DefaultRestError) {
                    flowActivity.hideProgress()
                    // After a server error the flow restarts from the first entry, clearing both
                    // entries.
                    ErrorHandler.showError(context, error, NamedRunnable {
                        resetPin()
                    })
                }
            })
    }


    /**
     * Retrieve agreement details to populate [StaticFileStore] before navigating onward.
     */
    private fun fetchAgreementDetails() {
        val service: P2pApiService = ApiClientFactory.getExtendedClient()
        service.getAgreementDetails("", "")
            .enqueue(object : NetworkCallback<AgreementDetailsResponse>() {
                override fun onData(response: AgreementDetailsResponse) {
                    flowActivity.hideProgress()
                    StaticFileStore.setAgreementDetails(response)
                    // Passes the pinCode field, which was set at step one and then matched by the
                    // confirm entry.
                    submitResult(NavigationAction.CONTINUE, pinCode)
                }

                override fun onRestError(error: DefaultRestError) {
                    flowActivity.hideProgress()
                    // Uses the application instance instead of the fragment context, so the error
                    // can still be shown if the fragment has detached while the request was
                    // running.
                    ErrorHandler.showError(PaymentsApp.getInstance(), error)
                }
            })
    }

    private fun markViewsSensitive() {
        // Marks PIN-related views as sensitive for Glassbox session capture, including the
        // keyboard, so typed digits are masked.
        Glassbox.setViewAsSensitive(view?.findViewById<View>(ViewIds.pinDigit1))
        Glassbox.setViewAsSensitive(view?.findViewById<View>(ViewIds.pinDigit2))
        Glassbox.setViewAsSensitive(view?.findViewById<View>(ViewIds.pinDigit3))
        Glassbox.setViewAsSensitive(view?.findViewById<View>(ViewIds.pinDigit4))
        Glassbox.setViewAsSensitive(view?.findViewById<View>(ViewIds.pinKeyboard))
    }

    companion object {
        /** Factory to create the fragment instance preloading agreement details.  */
        fun newInstance(): PinCodeFragment {
            val args = Bundle()
            // Agreement details are read from StaticFileStore when the fragment is created.
            // onBindStep later reads this argument back with a non-null assertion.
            args.putParcelable(
                "p2p_agreement_update_input_data",
                P2pAgreementUpdateInputData.fromAgreementDetails(
                    StaticFileStore.getAgreementDetails()
                )
            )
            val fragment = PinCodeFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
