/*
 * Shows a success dialog built around a Lottie loader view, optionally over a full-screen backdrop
 * fragment. A caller builds it through SuccessDialogCreator, sets the title, subtitle and
 * listener, then calls showWithFragment, which hides both texts before showing. Calling
 * playAndAnnounce loads the spinner and plays it once to its end. The end callback reveals and
 * slides in the non-empty texts, waits 1500 ms, resets the loader, notifies the listener and
 * dismisses. Dismissing also closes the backdrop, if it was shown, and drops the listener.
 */
package com.valvinia.payments.paymentsapp.address.search

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.FullScreenDialogFragment
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.binding.DialogLottieLoaderBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SuccessDialog private constructor(context: Context, private val layoutContent: ViewGroup) :
    ActionDialog(context, 0, layoutContent, -1, null, null, null, null, false, 0) {

    companion object {}

    /**
     * Cleared on dismiss; the end callback invokes it just before dismissing.
     */
    private var listener: SuccessListener? = null

    private val binding = DialogLottieLoaderBinding.bind(layoutContent)

    /**
     * Set only after the backdrop is shown, so dismiss does not create the lazy fragment just to
     * dismiss it.
     */
    private var fragmentAdded: Boolean = false

    /**
     * Built on first use; it shows the success_dialog layout without a show animation and ignores
     * touches outside it.
     */
    private val fragment by lazy {
        FullScreenDialogFragment.newInstance(8, 4f, false, false, false).apply {
            setShowAnimationEnabled(false)

            setLayoutResId(R.layout.success_dialog)

            setTouchOutsideEnabled(false)
        }
    }

    init {
        // Restricts the loader to frames 13 through 39 until playAndAnnounce widens the range.
        setFrameRange(13, 39)
        addListeners()
    }

    private fun addListeners() {
        binding.loaderView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                binding.titleView.apply {
                    if (!text.isNullOrEmpty()) {
                        visibility = View.VISIBLE
                    }
                }

                binding.subtitleView.apply {
                    if (!text.isNullOrEmpty()) {
                        visibility = View.VISIBLE
                    }
                }

                // Visibility changes only for non-empty texts, but both views get the slide-in:
                // the title starts 300 px lower and the subtitle 500 px lower, and both fade in
                // over 600 ms.
                binding.titleView.apply {
                    alpha = 0f
                    translationY = 300f
                    animate().translationY(0f).alpha(1f).setDuration(600)
                }

                binding.subtitleView.apply {
                    alpha = 0f
                    translationY = 500f
                    animate().translationY(0f).alpha(1f).setDuration(600)
                }

                // After 1500 ms the loader is put back on the spinner with frames 13 to 39, so a
                // later playback starts from that state. The listener is told before dismiss
                // clears it.
                MainScope().launch {
                    delay(1500)
                    loadSpinner()
                    setFrameRange(13, 39)
                    listener?.onSuccess()
                    dismiss()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

        })
    }

    private fun setFrameRange(start: Int, end: Int) {
        binding.loaderView.setMinFrame(start)
        binding.loaderView.setMaxFrame(end)
    }

    private fun loadSpinner() {
        binding.loaderView.setAnimation("spinner.json")
    }

    class SuccessDialogCreator : ActionDialog.ActionDialogBuilder() {
        override fun build(context: Context): SuccessDialog {
            setContentLayout(context, R.layout.success_dialog)
            // contentView is filled by setContentLayout above, so that call must come first.
            return SuccessDialog(context, contentView).apply {
                window?.attributes?.windowAnimations = R.style.fade_window_animation
            }
        }

    }

    interface SuccessListener {
        fun onSuccess()
    }

    override fun dismiss() {
        super.dismiss()

        // Without this guard, reading fragment would build a backdrop that was never shown.
        if (fragmentAdded)
            fragment.dismiss()

        listener = null
    }

    fun playAndAnnounce() {
        loadSpinner()
        // Plays once, from one past the frame the loader reports after loading up to frame 100.
        // For example, at frame 20 the range becomes 21 to 100, and the end callback fires when
        // frame 100 is reached.
        setFrameRange(binding.loaderView.frame + 1, 100)
        binding.loaderView.repeatCount = 0
        binding.loaderView.playAnimation()

        // Announces the title and subtitle together, since both views may still be hidden at this
        // point.
        binding.subtitleView.announceForAccessibility(
            "${binding.titleView.text?.toString()} ${binding.subtitleView.text}"
        )
    }

    fun setListener(listener: SuccessListener) {
        this.listener = listener
    }

    fun setSubtitle(subtitle: String) {
        binding.subtitleView.text = subtitle
    }

    fun setTitle(title: String) {
        binding.titleView.text = title
    }

    fun showWithFragment(fragment: Fragment, shouldShow: Boolean) {

        if (shouldShow) {
            this.fragment.showInFragment(fragment)
            // The backdrop's window is added now, so this dialog's window comes over it.
            fragment.parentFragmentManager.executePendingTransactions()
            fragmentAdded = true
        }

        // Both texts stay hidden until the loader's end callback reveals the non-empty ones.
        binding.titleView.visibility = View.GONE
        binding.subtitleView.visibility = View.GONE

        show()
    }

}
