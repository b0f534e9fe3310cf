/*
 * Frames a subclass's data-binding layout inside a shared bottom sheet container and slides the
 * sheet in by animating its peek height. onCreateView inflates the shared container, wires the
 * handle to dismiss and adds the subclass binding's root. onActivityCreated hides the sheet and
 * runs setupBottomSheet. If usesContentHeight is true, the height is applied after a posted layout
 * pass and the slide starts from there; otherwise onActivityCreated starts the slide itself.
 * Subclasses hook in through the open slide, state and slide-in callbacks.
 */
package com.valvinia.payments.paymentsapp.dialogs

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.binding.BottomSheetBindingBase
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BottomSheetBase<T : ViewDataBinding> : BottomSheetDialogFragment() {

    private val startExpanded: Boolean = true

    private val containerVisible: Boolean = true

    abstract val backgroundResId: Int

    private var dismissAction: (() -> Unit)? = null

    protected lateinit var binding: T

    /**
     * Looked up anew on each access from the dialog's design_bottom_sheet view; it is null before
     * the dialog exists or if that view is missing, so every caller uses safe calls.
     */
    protected val bottomSheetBehavior: BottomSheetBehavior<View>?
        get() {
            return dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
                return@let BottomSheetBehavior.from(it)
            }
        }

    protected val bottomSheetView: View?
        get() {
            return dialog?.findViewById<View>(R.id.design_bottom_sheet)
        }


    protected open fun onSlideChanged(bottomSheet: View, slideOffset: Float) {

    }

    protected open fun isExpandedByDefault(): Boolean {
        return startExpanded
    }

    protected open fun shouldShowContainer(): Boolean {
        return containerVisible
    }

    protected open fun onBottomSheetStateChanged(bottomSheet: View, newState: Int) {}


    protected open fun onSlideInStart() {

    }

    protected open fun onSlideInEnd() {

    }

    abstract fun usesContentHeight(): Boolean

    /**
     * Posted so the content view has been measured before applySheetHeight reads its
     * measuredHeight.
     */
    private fun scheduleHeightUpdate() {
        view?.post {
            applySheetHeight()
        }
    }

    private fun applySheetHeight() {
        bottomSheetView?.let {
            // The sheet frame is stretched to the full screen height, so the height passed to setPeekHeight
            // is what limits how much of it shows.
            it.layoutParams?.height = DisplayUtils.getScreenHeight(requireContext())
        }
        view?.let { view ->
            val contentHeight = view.measuredHeight
            // The measured content height becomes the peek height, but the animation posted next
            // sets the peek height again on every frame, from 0 up to the sheet view's own height.
            bottomSheetBehavior?.setPeekHeight(contentHeight)
            animateSheetIn()
        }
    }

    private fun animateSheetIn() {
        // Posted again so the sheet view's height reflects any layout change just requested before
        // startSlideAnimation reads it.
        view?.post { startSlideAnimation() }
    }

    private fun startSlideAnimation() {
        // A missing sheet view gives 0, so the animator then runs from 0 to 0.
        val measuredBottomSheetHeight = bottomSheetView?.height?.toFloat() ?: 0f
        val animator = ValueAnimator.ofFloat(
            0f,
            measuredBottomSheetHeight
        )
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onSlideInStart()
                // Alpha was set to 0 in onActivityCreated; restoring it here keeps the sheet
                // invisible until the slide begins.
                bottomSheetView?.alpha = 1f
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                onSlideInEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.apply {
            addUpdateListener(this@BottomSheetBase::onAnimationUpdate)
            start()
        }
    }

    private fun onAnimationUpdate(animator: ValueAnimator?) {
        // Each frame passes the animated height to setPeekHeight, growing the sheet from 0 to its full
        // height; a non-Float value falls back to 0.
        bottomSheetBehavior?.setPeekHeight(((animator?.animatedValue) as? Float)?.toInt() ?: 0)
    }


    /**
     * Runs from onActivityCreated, once the dialog and its sheet view exist. It sets the
     * background from backgroundResId and skips the collapsed state when isExpandedByDefault
     * returns true. It also forwards behaviour callbacks to the open hooks and shows or hides the
     * optional container.
     */
    private fun setupBottomSheet() {
        (dialog as? BottomSheetDialog)?.setDismissWithAnimation(true)
        bottomSheetView?.setBackground(androidx.core.content.ContextCompat.getDrawable(requireContext(), backgroundResId))
        if (usesContentHeight()) {
            scheduleHeightUpdate()
        }
        bottomSheetBehavior?.setSkipCollapsed(isExpandedByDefault())
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                onSlideChanged(bottomSheet, slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                onBottomSheetStateChanged(bottomSheet, newState)
            }

        })

        view?.run {
            findViewById<FrameLayout>(ViewIds.optionalContainer)?.visibility =
                if (shouldShowContainer()) View.VISIBLE else View.GONE
        }
    }

    abstract fun createBinding(container: ViewGroup?): T
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val baseBinding =
            DataBindingUtil.inflate<BottomSheetBindingBase>(
                inflater,
                R.layout.bottom_sheet_base_container,
                container,
                false
            )
        baseBinding.handleContainer.setOnClickListener { view ->
            dismissFromButton(view)
        }
        // binding is assigned only here, so subclasses can use it from onCreateView onward; an
        // earlier access throws because the property is lateinit.
        binding = createBinding(container)
        baseBinding.contentContainer.addView(binding.root)
        return baseBinding.root
    }

    private fun dismissFromButton(view: View) {
        dismiss()

    }

    /**
     * Every dismissal through dismiss, including the handle click, runs the dismiss action after the
     * base dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        dismissAction?.invoke()
    }

    /**
     * Returns this so the call can be chained after construction; a later call replaces the
     * earlier action.
     */
    fun withDismissAction(action: () -> Unit): BottomSheetBase<*> {
        dismissAction = action
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The sheet stays invisible until onAnimationStart sets alpha back to 1.
        bottomSheetView?.alpha = 0f
        setupBottomSheet()

        if (!usesContentHeight()) {
            animateSheetIn()
        }
    }
}
