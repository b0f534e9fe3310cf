/*
 * Collects a four-character PIN on a custom keyboard and hands it to the flow with
 * submitResult(CONTINUE, pin), optionally checking it with the server first and optionally binding
 * it to a fingerprint. Typing fills four SecretTextViews, and a watcher on the last one joins them
 * and calls verifyPin, which either calls verifyPassword or goes straight to proceedWithPin.
 * proceedWithPin may open an encrypting fingerprint dialog that stores the PIN under the
 * preference "FingerPrintKey". On later visits, onBindStep or the keyboard's dismiss key opens a
 * decrypting dialog that recovers the PIN and feeds it into the same verifyPin path. State is
 * shared through fragment fields (pinFilled, pin, decryptSucceeded) and PreferenceStore keys, and
 * createView must run first because it binds the lateinit views and reads the arguments that
 * Factory writes.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.animation.Animator
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.security.fingerprint.EncryptedPayload
import app.security.fingerprint.FingerprintCipherHelper
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.CustomKeyboard
import com.bit.bitui.component.DialogButton
import com.bit.bitui.component.SecretTextView
import com.valvinia.payments.base.ui.RoundedOutlineProvider
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.AnimationHelper
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.base.utils.RunnableLifeCycleObserve
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.VerifyPasswordRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors2.InstallationIdManager
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.ui.dialogs.FingerprintAuthDialog
import com.soltefen.mobile.Glassbox
import java.io.UnsupportedEncodingException

/**
 * setupKeyboard registers this fragment as the CustomKeyboard key listener, so the keyboard calls
 * onKeyPressed and onDismiss on it.
 */
class FragmentPinCode : FrameFlowFragment(), CustomKeyboard.KeyPressListener {

    override fun isFrameEnabled(): Boolean {
        return true
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.gradient_send_pin_background
    }

    override fun onContentViewReady(view: View) {

    }

    private lateinit var aboutView: BnhpTextView
    private lateinit var subTitleView: BnhpTextView
    private lateinit var forgotPasswordButton: TextView
    /**
     * Guards verification: it is set when the fourth character triggers verifyPin, so later text
     * changes on that field are ignored until the failed-verification animation ends or createView
     * runs again.
     */
    private var pinFilled: Boolean = false
    /**
     * Set only in the decrypt success callback; onRestError reads it to delete the stored
     * fingerprint payload when the server rejects a PIN recovered by fingerprint.
     */
    private var decryptSucceeded: Boolean = false
    /**
     * Holds whichever fingerprint dialog was opened last, encrypting or decrypting; show is called
     * on it through this field.
     */
    private var fingerPrintDialog: FingerprintAuthDialog? = null
    override fun onRootViewReady(fragmentView: View) {

    }

    override fun onFirstCharEntered() {

    }

    override fun onCleared() {
    }

    /**
     * Registration is detected by comparing against the default sentinel: any value stored under
     * "FingerPrintKey" counts as registered, and removing the key makes this false again.
     */
    private fun hasFingerPrintRegistered(): Boolean {
        return PreferenceStore.getString("FingerPrintKey", "FingerPrintNotRegisterKey") != "FingerPrintNotRegisterKey"
    }

    /**
     * Counts the digit fields that currently hold text, so with two digits typed it returns 2; it
     * needs setupKeyboard to have filled charViewPairs first.
     */
    private fun countFilledChars(): Int {
        var count = 0
        for (pair in charViewPairs!!) {
            if (!(pair.first as SecretTextView).text.isEmpty()) {
                count++
            }
        }
        return count
    }


    private lateinit var char1View: SecretTextView
    private lateinit var char2View: SecretTextView
    private lateinit var char3View: SecretTextView
    private lateinit var char4View: SecretTextView
    private lateinit var keyboard: CustomKeyboard
    private lateinit var passInfoField: TextView

    /**
     * Joins the four fields in display order, so fields holding 1, 2, 3 and 4 give "1234"; the
     * watcher calls it only once the fourth field holds a character.
     */
    private fun concatChars(): String {
        return char1View.text.toString() + char2View.text + char3View.text + char4View.text
    }

    /**
     * Must run before setupKeyboard and markViewsSensitive, which use these lateinit views; the
     * ids are looked up in whichever layout createView inflated, so both layouts need them.
     */
    private fun bindViews(view: View) {
        char1View = view.findViewById(R.id.pin_code_char1)
        char2View = view.findViewById(R.id.pin_code_char2)
        char3View = view.findViewById(R.id.pin_code_char3)
        char4View = view.findViewById(R.id.pin_code_char4)
        keyboard = view.findViewById(R.id.fragment_pin_keyboard)
        aboutView = view.findViewById(R.id.fragment_pin_about)
        subTitleView = view.findViewById(R.id.fragment_pin_sub_title)
        forgotPasswordButton = view.findViewById(R.id.fragment_pin_forgot_password)
        passInfoField = view.findViewById(R.id.pass_info_field)
    }

    /**
     * Offers fingerprint login using the title and text stored for code 314. Neither button
     * registers anything directly; they only record the user's answer.
     */
    private fun showFingerPrintRegisterDialog() {
        val errorMessage = StaticFileStore.getMutual()
                .getErrorWithTitleForCode(314)
        DialogFactory.createOrangePinkDialog(
                context,
                errorMessage.title,
                errorMessage.content,
                DialogButton(context!!.getString(R.string.finger_print_dialog_cancel_button),
                        { dialog, _ -> onRegisterCancel(dialog) }),
                DialogButton(context!!.getString(R.string.finger_print_dialog_continue_button),
                        { dialog, _ -> onRegisterContinue(dialog) }),
                false
        ).show()
    }

    /**
     * Declining stores false, so proceedWithPin stops offering encryption after later accepted
     * PINs.
     */
    private fun onRegisterCancel(dialog: DialogInterface) {
        PreferenceStore.putBoolean("FingerPrintWantRegisterKey", false)
        dialog.dismiss()
    }

    /**
     * Defaults to true, so a user who never answered the offer gets the encrypt dialog after their
     * first accepted PIN.
     */
    private fun isFingerPrintRegistrationWanted(): Boolean {
        return PreferenceStore.getBoolean("FingerPrintWantRegisterKey", true)
    }

    /**
     * Agreeing only records the wish and hides the keyboard's dismiss icon; the encrypting dialog
     * opens later, in proceedWithPin, once a typed PIN is accepted.
     */
    private fun onRegisterContinue(dialog: DialogInterface) {
        PreferenceStore.putBoolean("FingerPrintWantRegisterKey", true)
        keyboard.hideDismissIcon()
        dialog.dismiss()
    }

    /**
     * Rebuilds the payload and IV from the string saved by the encrypt path and passes both to the
     * dialog; the dialog opens through the delayed runnable below, not here.
     */
    private fun openFingerPrintDialogForDecrypt() {
        val encryptedPayload = EncryptedPayload(PreferenceStore.getString("FingerPrintKey", ""))
        fingerPrintDialog = FingerprintAuthDialog.newInstance(
                2,
                encryptedPayload.payload,
                encryptedPayload.iv,
                object : FingerprintCipherHelper.FingerprintCallback {
                    override fun onSuccess(payload: ByteArray, iv: ByteArray) {
                        try {
                            // The decrypted bytes are read as UTF-8, the same charset
                            // String.toByteArray() used when encrypting, and the PIN then goes
                            // through verifyPin exactly like a typed one.
                            val pinText = String(payload, Charsets.UTF_8)
                            decryptSucceeded = true
                            verifyPin(pinText)
                        } catch (e: UnsupportedEncodingException) {
                        }
                    }

                    override fun onError(
                        errCode: FingerprintCipherHelper.FingerprintError
                    ) {
                        // For these three errors the stored payload is deleted and the dismiss
                        // icon hidden, so hasFingerPrintRegistered returns false and the user
                        // types the PIN instead; any other error leaves the stored payload in
                        // place.
                        if (errCode === FingerprintCipherHelper.FingerprintError.KEY_INVALIDATED_ERROR ||
                                errCode === FingerprintCipherHelper.FingerprintError.DECRYPTION_ERROR ||
                                errCode === FingerprintCipherHelper.FingerprintError.NO_FINGER_PRINT_AVAILABLE) {
                            PreferenceStore.removeKey("FingerPrintKey")
                            keyboard.hideDismissIcon()
                        }
                    }

                    override fun onHelp(helpId: Int, helpString: String) {

                    }

                    override fun onFailed() {

                    }
                }
        )
        // The dialog is shown 500 ms later through a runnable built with the fragment's lifecycle,
        // rather than immediately from onBindStep or onDismiss.
        val handler = Handler()
        handler.postDelayed(object : RunnableLifeCycleObserve(lifecycle) {
            override fun execute() {
                fingerPrintDialog!!.show(fragmentManager!!, "dialog")
            }
        }, 500)
    }

    /**
     * Read from the "validate_pin" argument; when false, verifyPin skips the server call and
     * accepts any four characters.
     */
    private var validatePin: Boolean = false
    /**
     * Holds the same four views as charViewPairs, as plain Views for the slide-out animation; its
     * size of 4 is the total used in the accessibility status.
     */
    private var charViewList: MutableList<View>? = null
    /**
     * The keyboard fills these fields in the order they are added here; each pair uses the same
     * second value of 1.
     */
    private var charViewPairs: ArrayList<CustomKeyboard.Pair<TextView, Int>>? = null

    /**
     * Comes from the "applyFingerPrintRegistration" argument, defaulting to true; false keeps
     * proceedWithPin from ever opening the encrypt dialog.
     */
    private var applyFingerPrintRegistration: Boolean = true

    /**
     * Encrypts the typed PIN, which the watcher must already have stored in pin, and passes no IV;
     * the dialog returns payload and IV on success. Success, error and dismissal all end in
     * submitResult with the same PIN, so registration never holds up the flow.
     */
    private fun openFingerPrintDialogForEncrypt() {
        fingerPrintDialog = FingerprintAuthDialog.newInstance(
                1,
                pin!!.toByteArray(), null,
                object : FingerprintCipherHelper.FingerprintCallback {
                    override fun onSuccess(payload: ByteArray, iv: ByteArray) {
                        val encryptedPayload = EncryptedPayload(payload, iv)
                        // This serialized string is what openFingerPrintDialogForDecrypt later
                        // parses, and writing it makes hasFingerPrintRegistered true.
                        PreferenceStore.putString("FingerPrintKey", encryptedPayload.toString())
                        if (loaderType) {
                            flowActivity.hideProgress()
                        } else {
                            val progressBar: ContentLoadingProgressBar? = view?.findViewById(ViewIds.pinProgressBar)
                            progressBar?.visibility = View.INVISIBLE
                        }
                        submitResult(NavigationAction.CONTINUE, pin)
                    }

                    override fun onError(
                        errCode: FingerprintCipherHelper.FingerprintError
                    ) {
                        submitResult(NavigationAction.CONTINUE, pin)
                    }

                    override fun onHelp(helpId: Int, helpString: String) {

                    }

                    override fun onFailed() {

                    }
                }
        ).setListener(
                object : FingerprintAuthDialog.DismissListener {
                    // Dismissing the dialog counts as declining: the wish flag is cleared so the
                    // offer is not repeated, and the PIN is still submitted.
                    override fun onDismiss() {
                        PreferenceStore.putBoolean("FingerPrintWantRegisterKey", false)
                        submitResult(NavigationAction.CONTINUE, pin)
                    }
                })
        fingerPrintDialog!!.show(fragmentManager!!, "dialog")
    }

    /**
     * Builds both view lists in the same order as concatChars and hands the pairs to the keyboard.
     * The watcher goes only on the fourth field because a full PIN is detected when that field
     * changes. Removing it before adding it keeps a repeated createView from attaching it twice.
     */
    private fun setupKeyboard() {
        charViewPairs = ArrayList()
        charViewList = ArrayList()
        charViewPairs!!.add(CustomKeyboard.Pair(char1View, 1))
        charViewPairs!!.add(CustomKeyboard.Pair(char2View, 1))
        charViewPairs!!.add(CustomKeyboard.Pair(char3View, 1))
        charViewPairs!!.add(CustomKeyboard.Pair(char4View, 1))
        keyboard.setTextViewsWithAnnounce(charViewPairs, true)
        keyboard.setCustomKeyPressListener(this)
        charViewList!!.add(char1View)
        charViewList!!.add(char2View)
        charViewList!!.add(char3View)
        charViewList!!.add(char4View)

        char4View.removeTextChangedListener(pinTextWatcher)
        char4View.addTextChangedListener(pinTextWatcher)

        // The forgot-password link opens the reset confirmation instead of submitting anything.
        forgotPasswordButton.setOnClickListener { showForgotPasswordDialog() }
    }

    /**
     * On pause the dismiss icon is hidden again when fingerprint is unusable or the feature flag
     * is off, matching the else branch in onBindStep.
     */
    override fun onPause() {
        super.onPause()
        if (!FingerprintCipherHelper.isFingerprintUsable(context)
                || !StaticFileStore.getFeaturesMap().isFingerprintUseAndroidId()) {
            keyboard.hideDismissIcon()
        }
    }

    /**
     * The prompt is announced on every resume, so screen-reader users hear it again when they
     * return to the screen.
     */
    override fun onResume() {
        super.onResume()
        rootView.announceForAccessibility(context!!.getString(R.string.choose_password_acsblty_string))
    }

    /**
     * Recomputes the status on every key press, so it tracks deletes too; with three fields
     * filled, the plural is chosen for 3 and formatted with 3 and 4. The same text is announced
     * and also stored as the content description after the header.
     */
    override fun onKeyPressed(s: String) {
        passInfoField.announceForAccessibility(resources.getQuantityString(R.plurals.fragment_transfer_pin_code_status,
                countFilledChars(),
                countFilledChars(),
                charViewList!!.size))
        val contentDescription = getString(R.string.fragment_transfer_pin_header_content_description) + ","
        passInfoField.contentDescription = contentDescription + resources.getQuantityString(R.plurals.fragment_transfer_pin_code_status,
                countFilledChars(),
                countFilledChars(),
                charViewList!!.size)

    }

    /**
     * In this dismiss-key callback, if fingerprint is usable it opens decryption when a payload is
     * stored and otherwise offers registration. Unlike onBindStep, it does not check
     * isFingerprintUseAndroidId.
     */
    override fun onDismiss() {
        if (FingerprintCipherHelper.isFingerprintUsable(context)) {
            if (hasFingerPrintRegistered()) {
                openFingerPrintDialogForDecrypt()
            } else {
                showFingerPrintRegisterDialog()
            }
        }
    }

    /**
     * The decrypt dialog opens automatically only when fingerprint is usable, the feature flag is
     * on and a payload is stored. If either of the first two fails, the dismiss icon is hidden so
     * there is no fingerprint entry point.
     */
    override fun onBindStep(fragmentView: View, data: Any?) {
        if (FingerprintCipherHelper.isFingerprintUsable(context) &&
                StaticFileStore.getFeaturesMap().isFingerprintUseAndroidId()) {
            if (hasFingerPrintRegistered()) {
                openFingerPrintDialogForDecrypt()
            }
        } else {
            keyboard.hideDismissIcon()
        }
    }

    /**
     * Inflates the framed or unframed layout, then binds views and the keyboard before reading the
     * arguments. Every read uses arguments!!, so the fragment must be built through Factory, which
     * always sets them.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = if (frameMode == FrameFlowFragment.FrameMode.NO_FRAME)
            inflater.inflate(R.layout.fragment_transfer_pin_new, container, false)
        else
            inflater.inflate(R.layout.fragment_transfer_pin_new_framed, container,
                    false)

        bindViews(view)
        setupKeyboard()
        validatePin = arguments!!.getBoolean("validate_pin")

        val subText: String? = arguments!!.getString("button_subtext")
        // The welcome-back variant restyles the forgot-password link as a rounded white button
        // with 15 dp of horizontal padding converted to pixels.
        if (arguments!!.getBoolean("welcome_back", false)) {
            forgotPasswordButton.setText(R.string.fragment_send_pin_i_dont_remember_my_password)
            forgotPasswordButton.background = ContextCompat.getDrawable(context!!, R.drawable.rounded_rectangle_white)
            var horPadding = (DisplayUtils.dpToPxSystem(15))
            forgotPasswordButton.setPadding(horPadding,0, horPadding,0)
            forgotPasswordButton.requestLayout()
        }
        // A null or empty subtitle removes the view from layout instead of leaving an empty line.
        if (subText.isNullOrEmpty()) {
            subTitleView.visibility = View.GONE
        } else {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = subText
        }
        val aboutText: String? = arguments!!.getString("about_text")
        if (!aboutText.isNullOrEmpty()) {
            aboutView.text = aboutText
        } else {
            aboutView.visibility = View.GONE
        }
        applyFingerPrintRegistration = (arguments!!.getBoolean("applyFingerPrintRegistration", true))

        // Resetting the guard here lets a recreated view accept a new fourth character.
        pinFilled = false

        val mainFrame: View = view.findViewById(R.id.pin_code_main_frame)
        mainFrame.outlineProvider = RoundedOutlineProvider(0.5f, 6f)
        // The default of true keeps the activity-wide progress; false switches every show and hide
        // in this class to the inline pinProgressBar.
        loaderType = arguments!!.getBoolean("loaderType", true)
        markViewsSensitive()
        return view
    }

    /**
     * Set by the watcher from the four fields and read by openFingerPrintDialogForEncrypt; the
     * decrypt path passes its text straight to verifyPin without storing it here.
     */
    private var pin: String? = null
    private var loaderType:Boolean = true
    /**
     * Shows the loader, then either asks the server or continues at once. With validatePin, keys
     * stay disabled during the call, and on success the loader is hidden and proceedWithPin
     * chooses between encryption and submitting. Without validatePin, the loader is shown and
     * hidden within the same call.
     */
    private fun verifyPin(pinText: String) {
        if (loaderType) {
            flowActivity.showProgress()
        } else {
            val progressBar: ContentLoadingProgressBar? = view?.findViewById(ViewIds.pinProgressBar)
            progressBar?.visibility = View.VISIBLE
        }
        if (validatePin) {
            keyboard.disableKeys()
            ApiClientFactory.getExtendedClient().verifyPassword(StaticFileStore.getAgreementDetails().agreementSerialId, PaymentsApp.getSessionToken(),
                    VerifyPasswordRequest(pinText)).enqueue(object : NetworkCallback<DefaultRestEntity>() {
                override fun onData(baseResponse: DefaultRestEntity) {
                    if (loaderType) {
                        flowActivity.hideProgress()
                    } else {
                        val progressBar: ContentLoadingProgressBar? = view?.findViewById(ViewIds.pinProgressBar)
                        progressBar?.visibility = View.INVISIBLE
                    }
                    proceedWithPin(pinText)
                }

                // On rejection the loader is hidden, and a PIN recovered by fingerprint causes the
                // stored payload to be deleted. The server message is shown in aboutView only when
                // it is non-empty and carries a message code.
                override fun onRestError(error: DefaultRestError?) {
                    if (loaderType) {
                        flowActivity.hideProgress()
                    } else {
                        val progressBar: ContentLoadingProgressBar? = view?.findViewById(ViewIds.pinProgressBar)
                        progressBar?.visibility = View.INVISIBLE
                    }

                    if (decryptSucceeded) {
                        //failed to send pin after decryption, remove data
                        PreferenceStore.removeKey("FingerPrintKey")
                    }
                    if (error != null && error.messageException != null) {
                        val errorStr = error.messageException
                        if (errorStr.isNotEmpty() && error.messageCode != null) {
                            // Message code 131 goes to ErrorHandler with an action that
                            // re-initialises the app, instead of showing the message inline.
                            if (error.messageCode == 131) {
                                ErrorHandler.showError(context, error, NamedRunnable(null) { PaymentsApp.getInstance().initApp() })
                            } else if (error.returnCode == null||error.returnCode != -1) {
                                aboutView.announceForAccessibility(errorStr)
                                showError(aboutView, errorStr!!)
                            } else {
                                aboutView.announceForAccessibility(errorStr)
                                showError(aboutView, errorStr!!)
                            }
                        }
                    }
                    // After 660 ms the fields are re-bound to the keyboard and slid out with four
                    // empty strings, one per field. Keys are re-enabled and pinFilled cleared only
                    // when the animation ends, so no new PIN can start mid-animation.
                    val handler = Handler()
                    handler.postDelayed({

                        keyboard.setTextViews(charViewPairs, true)
                        val textValues = arrayOf("", "", "", "")
                        AnimationHelper.slideOutDownStaggered(charViewList!!, textValues, object : AnimationHelper.AnimationEndListener {
                            override fun onAnimationEnd(animation: Animator) {
                                keyboard.enableKeys()
                                pinFilled = false
                            }
                        })
                    }, 660)
                }
            })
        } else {
            if (loaderType) {
                flowActivity.hideProgress()
            } else {
                val progressBar: ContentLoadingProgressBar? = view?.findViewById(ViewIds.pinProgressBar)
                progressBar?.visibility = View.INVISIBLE
            }
            proceedWithPin(pinText)
        }
    }

    /**
     * Opens the encrypt dialog only when registration is allowed by the arguments, fingerprint is
     * usable, the feature flag is on, nothing is stored yet and the user has not declined;
     * otherwise it submits the PIN immediately.
     */
    private fun proceedWithPin(pinText: String) {
        if (applyFingerPrintRegistration && FingerprintCipherHelper.isFingerprintUsable(context) &&
                StaticFileStore.getFeaturesMap().isFingerprintUseAndroidId() &&
                !hasFingerPrintRegistered() && isFingerPrintRegistrationWanted()) {
            openFingerPrintDialogForEncrypt()
        } else {
            submitResult(NavigationAction.CONTINUE, pinText)
        }
    }

    /**
     * Confirming the reset deletes the stored fingerprint payload and re-initialises the
     * installation id. Its completion callback shows a success dialog whose OK sets
     * "forgot_password" and restarts the session flow; "no thanks" only dismisses.
     */
    private fun showForgotPasswordDialog() {
        DialogFactory.createBaseDialog(
                context,
                null,
                StaticFileStore.getMutual().getErrorForCode(406),
                true,
                DialogButton(getString(R.string.no_thanks)
                ) { dialog, _ ->
                    dialog.dismiss()
                },
                DialogButton(getString(R.string.reset)
                ) { dialog, _ ->
                    dialog.dismiss()
                    PreferenceStore.removeKey("FingerPrintKey")
                    InstallationIdManager.getInstance()
                            .initialize(context) {
                                DialogFactory.createIconDialog(
                                        context,
                                        null,
                                        getString(R.string.done_success),
                                        DialogButton(getString(R.string.dialog_ok)
                                        ) { dialog, _ ->
                                            dialog.dismiss()
                                            PreferenceStore.putBoolean(activity, "forgot_password", true)
                                            PaymentsApp.getInstance().initSessionFlow()
                                        }).show()
                            }
                }
        ).show()
    }

    /**
     * Flags the four digit fields and the keyboard as sensitive with Glassbox; it runs at the end
     * of createView, after bindViews has set them.
     */
    private fun markViewsSensitive() {
        Glassbox.setViewAsSensitive(char1View)
        Glassbox.setViewAsSensitive(char2View)
        Glassbox.setViewAsSensitive(char3View)
        Glassbox.setViewAsSensitive(char4View)
        Glassbox.setViewAsSensitive(keyboard)
    }

    /**
     * Makes the target visible even if createView hid it for lack of about text, then moves
     * accessibility focus to it so the error is read out.
     */
    private fun showError(targetView: TextView, viewText: String) {
        targetView.visibility = View.VISIBLE
        targetView.text = viewText
        val helper: AccessibilityFocusHelper = AccessibilityFocusHelperImpl()
        helper.setTarget(targetView)
        helper.start()

    }

    /**
     * Fires only for the fourth field. A value of "*" or empty returns early; any other value,
     * while pinFilled is false, marks the PIN as full, stores it in pin and verifies it.
     */
    private val pinTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!pinFilled) {

                if (char4View.text.toString() == "*" ||
                        char4View.text.toString() == ""
                ) {
                    return
                }
                pinFilled = true
                pin = concatChars()
                verifyPin(pin!!)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Writes arguments under the same keys createView reads; a key renamed on only one side makes
     * createView fall back to the Bundle default.
     */
    class Factory {

        /**
         * Equivalent to newFramedInstance with the activity loader: server validation on,
         * fingerprint registration allowed, and no subtitle or about text.
         */
        fun newDefaultInstance(): FragmentPinCode {
            return newFramedInstance()
        }

        /**
         * Passes every argument through unchanged, and loaderType keeps its default of true.
         */
        fun newInstanceWithAbout(
            buttonSubtext: String?,
            validatePin: Boolean,
            aboutText: String?,
            welcomeBack: Boolean,
            applyFingerPrintRegistration: Boolean
        ): FragmentPinCode {
            return newInstance(buttonSubtext, validatePin, aboutText, welcomeBack, applyFingerPrintRegistration)
        }

        fun newInstance(
            buttonSubtext: String?,
            validatePin: Boolean = true,
            aboutText: String? = null,
            welcomeBack: Boolean = false,
            applyFingerPrintRegistration: Boolean = true,
            loaderType: Boolean = true
        ): FragmentPinCode {
            val arguments = Bundle()
            arguments.putString("button_subtext", buttonSubtext)
            arguments.putBoolean("validate_pin", validatePin)
            arguments.putString("about_text", aboutText)
            arguments.putBoolean("welcome_back", welcomeBack)
            arguments.putBoolean("applyFingerPrintRegistration", applyFingerPrintRegistration)
            arguments.putBoolean("loaderType", loaderType)
            val fragment = FragmentPinCode()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * All settings are fixed here except loaderType.
         */
        fun newFramedInstance(loaderType: Boolean = true): FragmentPinCode {
            return newInstance(null, true, null, false, true, loaderType)
        }


    }

    companion object {

        /**
         * JvmField exposes factory as a static field for Java callers.
         */
        @JvmField
        val factory = Factory()

        private val TAG = FragmentPinCode::class.java.simpleName
    }

}
