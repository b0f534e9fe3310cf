/*
 * A full-screen dialog anchored to the bottom asks for a fingerprint and uses
 * FingerprintCipherHelper to encrypt (register) or decrypt (log in) the given data, then reports
 * to the caller's FingerprintCallback. newInstance packs the mode, data and iv into arguments, and
 * onCreate reads them back. onViewCreated builds the helper with an inner callback that drives the
 * status text, the Lottie animation and the cancel button, and onResume then starts
 * authentication. Success leaves straight away through the exit animation. A non-cancel error
 * stays on screen and is stored in result, and the cancel button and back key later use
 * authenticated and result to choose between listener.onDismiss and callBack.onError.
 */
package com.valvinia.payments.paymentsapp.ui.dialogs

import android.annotation.TargetApi
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import app.security.fingerprint.FingerprintCipherHelper
import app.security.fingerprint.FingerprintCipherHelper.FingerprintCallback
import java.io.Serializable
import javax.crypto.Cipher

@TargetApi(Build.VERSION_CODES.M)
class FingerprintAuthDialog: DialogFragment(), Serializable {
    private var fingerprintManager: FingerprintCipherHelper? = null
    private lateinit var mData: ByteArray
    private var iv: ByteArray? = null

    private var callBack: FingerprintCallback? = null
    /**
     * Set true on success and on any non-cancel error. When the dialog is closed it decides
     * whether the listener is told of a plain dismissal or the stored result is sent to
     * callBack.onError.
     */
    private var authenticated = false
        get() {
            return field
        }
        private set(value){
            field = value
        }

    /**
     * Holds the last non-cancel error from the helper, or NO_FINGER_PRINT_AVAILABLE when
     * authentication could not start. While it is null, closing after authentication sends nothing
     * to callBack.
     */
    private var result: FingerprintCipherHelper.FingerprintError? = null
    /**
     * Stays -1 until onCreate reads the arguments. Comparing it with Cipher.ENCRYPT_MODE selects
     * the registration texts and animation over the login ones.
     */
    private var mCipherMode: Int = -1

    private var listener: DismissListener? = null

    companion object{
        /**
         * The iv key is only written when iv is non-null, so onCreate reads null for it. The
         * callback is set on the instance itself and is not stored in the Bundle.
         */
        fun newInstance(cipherMode: Int, Data: ByteArray, iv: ByteArray?, AuthenticationCallback: FingerprintCallback):FingerprintAuthDialog {
            val fragment = FingerprintAuthDialog()
            val args = Bundle()
            args.putInt("cipherMode", cipherMode)
            args.putByteArray("data", Data)
            if (iv != null)
                args.putByteArray("iv", iv)

            fragment.setAuthenticationCallback(AuthenticationCallback)
            fragment.arguments = args
            return fragment
        }
    }


    interface DismissListener{
        fun onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fingerprintManager?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onViewCreated has built the helper. If the caller's callback
        // is missing or the helper is not ready, NO_FINGER_PRINT_AVAILABLE is delivered once the
        // exit animation ends, and the dialog then dismisses.
        if (callBack != null && fingerprintManager != null && fingerprintManager?.isReady() == true){
            fingerprintManager?.authenticate()
        }else{
            result = FingerprintCipherHelper.FingerprintError.NO_FINGER_PRINT_AVAILABLE
            runExitAnimation(onAnimationEnd = { callBack?.onError(result) })
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<BnhpTextView>(ViewIds.dialogTitle).let {
            it.text = getString(if (mCipherMode == Cipher.ENCRYPT_MODE)
                R.string.finger_print_dialog_register_title
            else
                R.string.fingerprintTitle)

            // Copying the text makes screen readers read the same mode-specific title.
            it.contentDescription = it.text

        }

        requireView().findViewById<BnhpButton>(ViewIds.cancelButton).setOnClickListener {
            onCancelClick(it)
        }

        requireView().findViewById<BnhpButton>(ViewIds.cancelButton).let {
            // Produces a label such as "Cancel >", where the word depends on the mode.
            it.text = String.format("%s >", getString(if (mCipherMode == Cipher.ENCRYPT_MODE)
                R.string.finger_print_dialog_cancel_button
            else
                R.string.cancel))
        }

        // Frames 0–30 are the waiting part of the animation. On a successful registration, frames
        // 31–75 are played instead.
        requireView().findViewById<LottieAnimationView>(ViewIds.fingerprintAnimation).setMinAndMaxFrame(0, 30)
        requireView().findViewById<LottieAnimationView>(ViewIds.fingerprintAnimation).playAnimation()
        requireView().findViewById<ConstraintLayout>(ViewIds.dialogContainer).apply {
            startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.swipe_in_from_bottom))
        }

        // The helper gets the ACCOUNT_LOGIN key alias, the mode, the data and the iv. Its own
        // callback only updates this dialog and decides what to forward to callBack.
        fingerprintManager = FingerprintCipherHelper(this@FingerprintAuthDialog.requireContext(), mCipherMode, FingerprintCipherHelper.KeyAlias.ACCOUNT_LOGIN, mData, iv,  object :
            FingerprintCipherHelper.FingerprintCallback {
            override fun onHelp(helpCode: Int, helpString: String?) {
                // Null or empty hints are ignored. Any other hint is shown in red, announced, and
                // given accessibility focus.
                if (helpString.isNullOrEmpty())
                    return

                requireView().findViewById<BnhpTextView>(ViewIds.statusMessage).let {
                    it.text = helpString
                    it.apply {
                        announceForAccessibility(it.text)
                    }
                    context?.apply {
                        it.setTextColor(ContextCompat.getColor(this, R.color.error_red))
                    }
                    AccessibilityFocusHelperImpl().setTarget(it).start()
                }
            }

            // A non-matching finger only updates the status. The dialog stays open so the user can
            // try again, and the caller also gets onFailed.
            override fun onFailed() {
                requireView().findViewById<BnhpTextView>(ViewIds.statusMessage).let {
                    it.text = String.format("%s, %s.", getString(R.string.errorFingerprintNotMatch), getString(
                        R.string.tryAgain))
                    it.apply {
                        announceForAccessibility(it.text)
                    }
                    context?.apply {
                        it.setTextColor(ContextCompat.getColor(this, R.color.error_red))

                    }
                    AccessibilityFocusHelperImpl().setTarget(it).start()
                }
                callBack?.onFailed()
            }

            override fun onSuccess(data: ByteArray?, iv: ByteArray?) {
                // Before the exit starts, the dialog is locked: it cannot be cancelled and the
                // cancel button is disabled. This stops the user from interrupting the success
                // exit.
                isCancelable = false
                authenticated = true

                with(requireView().findViewById<BnhpTextView>(ViewIds.statusMessage)){
                    text = ""
                    announceForAccessibility(getString(R.string.fingerprintMatch))
                }
                requireView().findViewById<LottieAnimationView>(ViewIds.fingerprintAnimation).cancelAnimation()
                requireView().findViewById<BnhpButton>(ViewIds.cancelButton).isEnabled = false

                if (mCipherMode == Cipher.ENCRYPT_MODE) {
                    with(requireView().findViewById<LottieAnimationView>(ViewIds.fingerprintAnimation)){
                        // A repeat count of 0 plays the registration frames once. The 500 ms start
                        // offset below lets them show before the content slides out.
                        repeatCount = 0
                    }
                    requireView().findViewById<LottieAnimationView>(ViewIds.fingerprintAnimation).setMinAndMaxFrame(31, 75)
                    requireView().findViewById<LottieAnimationView>(ViewIds.fingerprintAnimation).playAnimation()
                    // Let the registration animation play before the dialog leaves
                    runExitAnimation(500, onAnimationEnd= {callBack?.onSuccess(data, iv)})
                }
                else
                    runExitAnimation(onAnimationEnd = {callBack?.onSuccess(data, iv)})

            }

            override fun onError(error: FingerprintCipherHelper.FingerprintError?) {
                // Each error is mapped to a message. A too-many-attempts error gets the register
                // or login wording based on the mode, and any unlisted or null error falls back to
                // the general message.
                val errorString = when (error) {
                    FingerprintCipherHelper.FingerprintError.KEY_INVALIDATED_ERROR ->
                        getString(R.string.errorFingerprintChanged)
                    FingerprintCipherHelper.FingerprintError.ENCRYPTION_ERROR ->
                        getString(R.string.errorRegister)
                    FingerprintCipherHelper.FingerprintError.DECRYPTION_ERROR ->
                        getString(R.string.errorRegisterAgain)
                    FingerprintCipherHelper.FingerprintError.AUTHENTICATION_CANCELED ->
                        ""
                    FingerprintCipherHelper.FingerprintError.TO_MANY_ATTEMPTS_ERROR ->
                        if (mCipherMode == Cipher.ENCRYPT_MODE)
                            getString(R.string.tooManyAttemptsRegister)
                        else
                            getString(R.string.tooManyAttempts)

                    else ->
                        getString(R.string.errorGeneral)

                }
                // A cancellation changes nothing on screen and stores no result. Closing
                // afterwards still goes to listener.onDismiss, unless an earlier error had set
                // authenticated.
                if (error != FingerprintCipherHelper.FingerprintError.AUTHENTICATION_CANCELED) {
                    androidx.transition.TransitionManager.beginDelayedTransition(requireView().findViewById<ViewGroup>(ViewIds.dialogContainer), androidx.transition.ChangeBounds())
                    requireView().findViewById<BnhpTextView>(ViewIds.statusMessage).let {
                        it.text = errorString
                        it.apply {
                         announceForAccessibility(it.text)
                        }
                        context?.apply {
                            it.setTextColor(ContextCompat.getColor(this, R.color.error_red))
                        }
                        AccessibilityFocusHelperImpl().setTarget(it).start()
                    }
                    requireView().findViewById<BnhpButton>(ViewIds.cancelButton).let {
                        // The cancel button now reads as a close action. Pressing it sends the
                        // stored error through onCancelClick.
                        it.text = String.format("%s >", getString(R.string.dialog_close))
                    }
                    requireView().findViewById<LottieAnimationView>(ViewIds.fingerprintAnimation).cancelAnimation()
                    // Keep the error shown; it is reported once the dialog is closed
                    authenticated = true
                    result = error
                }
            }
        })
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A back press first runs the dialog's own handling and then makes the same choice as
        // onCancelClick, but without the exit animation.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                super.onBackPressed()
                if (!authenticated)
                    listener?.onDismiss()
                else
                    if (result != null)
                        callBack?.onError(result)
            }
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setAuthenticationCallback(callBack: FingerprintCallback): FingerprintAuthDialog {
        this.callBack = callBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments holding "data", as newInstance provides. A missing Bundle or a
        // missing data array throws here.
        mCipherMode = arguments!!.getInt("cipherMode")
        mData = arguments!!.getByteArray("data") as ByteArray
        iv = arguments!!.getByteArray("iv")
        // Uses a full-screen, no-title style with no window animation. The content slides in and
        // out through its own view animations instead.
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog_no_animation)
    }

    /**
     * The listener is only notified when the dialog is closed before any success or non-cancel
     * error.
     */
    fun setListener(listener: DismissListener): FingerprintAuthDialog{
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {

        val v = inflater.inflate(R.layout.dialog_finger_print_authentication, container, false)
        // The window is full size and aligned to the bottom, and outside touches do not cancel it.
        // Closing therefore goes only through the cancel button, back, or an exit animation.
        dialog?.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window!!.setGravity(Gravity.BOTTOM)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        return v
    }


    // Slides the dialog content out, runs the callback and dismisses the dialog
    private fun runExitAnimation(offset:Long = 0, onAnimationEnd: () -> Unit = {}){
        // The callback runs before dismiss(), so the caller is notified while the dialog still
        // exists.
        val exitAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.swipe_out_to_bottom)
        exitAnimation.setAnimationListener(object : Animation.AnimationListener{
             override fun onAnimationRepeat(animation: Animation?) {}

             override fun onAnimationEnd(animation: Animation?) {
                onAnimationEnd.invoke()
                dismiss()
            }

            override fun onAnimationStart(animation: Animation?) {}

         })

        // The offset delays only the start of the slide. onAnimationEnd fires after the offset
        // plus the animation length.
        exitAnimation.startOffset = offset
        requireView().findViewById<ConstraintLayout>(ViewIds.dialogContainer).startAnimation(exitAnimation)

    }



    private fun onCancelClick(view: View?) {
        // Clicks are blocked while the exit animation runs, so a second tap cannot start another
        // exit. The callback makes the button clickable again before deciding between the listener
        // and the stored error.
        view?.isClickable = false
        runExitAnimation(onAnimationEnd = {
            view?.findViewById<BnhpButton>(ViewIds.cancelButton)?.isClickable = true
            if (!authenticated)
                listener?.onDismiss()
            else
                if (result != null)
                    callBack?.onError(result)
        })
    }
}
