/*
 * Shows a full-screen, bottom-aligned fingerprint login dialog whose Lottie animation and subtitle
 * reflect each status passed to displayMessage. create stores the cancel callback as a
 * Serializable argument, and onCreate reads it back before any view exists. onViewCreated wires
 * the title, the cancel button and the opening animations. ERROR and HELP show a red message, and
 * SUCCESS plays the rest of the animation in green. Every close goes through startFadeAnimation,
 * whose AnimationEndListener dismisses the fragment when the fade ends; cancelDialog first invokes
 * the stored callback.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.R
import app.analytics.ErrorScroller
import app.flow.status.FlowStatus
import app.flow.status.Stamped
import com.airbnb.lottie.LottieAnimationView
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FingerPrintLoginDialog : DialogFragment(), Serializable {
    companion object {
        fun create(cancelCallback: () -> Unit): FingerPrintLoginDialog {
            val fragment = FingerPrintLoginDialog()
            val args = Bundle()
            // Stored as Serializable so the callback can travel in the arguments Bundle and be
            // read back in onCreate.
            args.putSerializable("cancelCallback", cancelCallback as Serializable)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var cancelCallback: () -> Unit

    private lateinit var dialogTitle: TextView
    private lateinit var dialogSubtitle: TextView
    private lateinit var cancelBtn: Button
    private val textHelper = ErrorScroller()

    /**
     * Loads the fade-in animation, delays its start by offset milliseconds and plays it on the
     * dialog background; when it ends, the listener runs onAnimationEnd and then dismisses the
     * dialog.
     */
    private fun startFadeAnimation(
        offset: Long = 0,
        onAnimationEnd: () -> Unit = {}
    ) {
        val fadeAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.fingerprint_dialog_fadein)
        fadeAnimation.setAnimationListener(AnimationEndListener(onAnimationEnd, this))
        fadeAnimation.startOffset = offset
        requireView().findViewById<ConstraintLayout>(R.id.dialog_background).startAnimation(fadeAnimation)
    }

    private fun showMessage(text: String?) {
        dialogSubtitle.text = text
        dialogSubtitle.setTextColor(
            ContextCompat.getColor(dialogSubtitle.context, R.color.colorError)
        )
        textHelper.start()
    }

    private fun showSuccess(textInfo: String?) {
        // Plays frames 31 to 75 once, following the 0 to 30 segment started in onViewCreated.
        requireView().findViewById<LottieAnimationView>(R.id.fingerprint_animation_view).repeatCount = 0
        requireView().findViewById<LottieAnimationView>(R.id.fingerprint_animation_view).setMinAndMaxFrame(31, 75)
        requireView().findViewById<LottieAnimationView>(R.id.fingerprint_animation_view).playAnimation()

        // The dialog closes once a fade that starts 500 ms from now has finished.
        startFadeAnimation(500) {}
        dialogSubtitle.text = textInfo
        dialogSubtitle.setTextColor(
            ContextCompat.getColor(dialogSubtitle.context, R.color.colorSuccess)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialogTitle = view.findViewById(R.id.dialogTitle)
        dialogSubtitle = view.findViewById(R.id.dialogSubTitle)
        cancelBtn = view.findViewById(R.id.dialogCancelButton)

        // Binds the subtitle to textHelper here; showMessage later calls start on it.
        textHelper.animate(dialogSubtitle)


        dialogTitle.text = "הזדהות עם טביעת אצבע"
        dialogTitle.contentDescription = dialogTitle.text

        cancelBtn.setOnClickListener { cancelDialog() }
        cancelBtn.text = String.format("%s >", "ביטול")

        requireView().findViewById<LottieAnimationView>(R.id.fingerprint_animation_view)
            .setMinAndMaxFrame(0, 30)
        requireView().findViewById<LottieAnimationView>(R.id.fingerprint_animation_view).playAnimation()

        val animation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.fingerprint_dialog_fadi_rotate)

        requireView().findViewById<ConstraintLayout>(R.id.dialog_background).startAnimation(animation)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), theme)
    }

    fun displayMessage(message: Stamped) {
        when (message.status) {
            FlowStatus.ERROR -> {
                showMessage(message.text)
                // Close the dialog two seconds after an error
                lifecycleScope.launch {
                    delay(2000)
                    // lifecycleScope is cancelled when the fragment is destroyed, so the delayed
                    // close is dropped if the dialog goes away first.
                    withContext(Dispatchers.Main) { cancelDialog() }
                }
            }
            FlowStatus.HELP -> {
                showMessage(message.text)
            }
            FlowStatus.SUCCESS -> {
                showSuccess(message.text)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the callback stored by create; without those arguments, casting the null
        // result to a non-null function type throws.
        cancelCallback = arguments?.getSerializable("cancelCallback") as (() -> Unit)
        // This must run before onCreateDialog, which builds the Dialog with the theme that
        // setStyle sets.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fingerprint_dialog, container, false)

        // The window is sized to fill the screen and anchored at the bottom; the !! throws if the
        // dialog or its window is null at this point.
        dialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog?.window!!.setGravity(Gravity.BOTTOM)

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)

        return view

    }

    fun cancelDialog() {
        // The check lets cancelDialog still fade and dismiss even if onCreate never set the
        // callback.
        if (::cancelCallback.isInitialized) {
            cancelCallback.invoke()
        }
        startFadeAnimation()
    }

    class AnimationEndListener(
        private val onAnimationEnd: () -> Unit,
        private val fp: FingerPrintLoginDialog
    ) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        /**
         * Dismisses only after the fade, so every caller of startFadeAnimation ends up closing the
         * dialog.
         */
        override fun onAnimationEnd(animation: Animation?) {
            onAnimationEnd.invoke()
            fp.dismiss()
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }

    }
}
