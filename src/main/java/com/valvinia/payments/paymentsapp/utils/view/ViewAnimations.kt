/*
 * Extension functions that animate a View: a shake, a cross-faded background swap, fades, a
 * vertical flip, and height or bottom-margin changes, plus a touch listener that hides the
 * keyboard. The fade and flip functions run in two stages: the first animation's end action calls
 * a private helper (makeClickable, hideAfterFade, finishFlip) that completes the change of state.
 * setHeight and setMarginBottom drive a ValueAnimator whose update listener writes each frame into
 * the layout params. The ViewAnimations object exposes a few of these, with their default
 * arguments, as static calls.
 */
package com.valvinia.payments.paymentsapp.utils.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl

/**
 * prepare adds a single translationX animator to animatorSet; after that come setTarget,
 * setDuration and start, in that order. The ten keyframes are evenly spaced, so each of the nine
 * moves takes a ninth of the run, and the last value of 0 puts the view back where it began.
 */
fun View.shake(length: Long = 1000) {

    val accessibilityFocusHelperImpl = object : AccessibilityFocusHelperImpl() {

        override fun prepare(view: View) {

            // Horizontal back-and-forth movement with decreasing amplitude
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(
                            view,
                            "translationX",
                            0f,
                            15f,
                            -15f,
                            15f,
                            -15f,
                            5f,
                            -5f,
                            3f,
                            -3f,
                            0f))
        }
    }

    accessibilityFocusHelperImpl.setTarget(this)
    accessibilityFocusHelperImpl.setDuration(length)
    accessibilityFocusHelperImpl.start()
}

fun View.setBackgroundAnimated(background: Drawable, durationMillis: Int = 200) {
    // Passing the drawable the view already holds does nothing, so no transition starts.
    if (background == this.background) {
        return
    }
    if (durationMillis == 0) {
        this.background = background
        return
    }

    // TransitionDrawable needs two layers, so a view with no background fades in from a
    // transparent ColorDrawable.
    val drawableArray = arrayOf<Drawable>(
            this.background ?: ColorDrawable(Color.TRANSPARENT),
            background
    )

    val transitionDrawable = TransitionDrawable(drawableArray)

    this.background = transitionDrawable
    transitionDrawable.startTransition(durationMillis)
}

fun View.dismissKeyboardWhenClicked() {
    // The listener clicks once on ACTION_UP and consumes touches when a click listener is set, after
    // the keyboard is hidden and focus cleared.
    setOnTouchListener { v, event ->

        FocusUtils.hideKeyboard(this.context, v)
        // This runs on every touch event, including ACTION_DOWN and moves, not only on the
        // release.
        v.clearFocus()
        if (event.action == MotionEvent.ACTION_UP) v.performClick() else v.hasOnClickListeners()
    }
}

fun View.fadeIn(
        duration: Long = 250
) {
    // The view is made visible before the animation so the alpha change can be seen; the fade
    // starts from the current alpha, which is 0 after fadeOut or fadeOutGone.
    visibility = View.VISIBLE
    // Clicks are blocked while the view fades in; makeClickable turns them back on in the end
    // action.
    isClickable = false
    animate()
            .alpha(1f)
            .withEndAction {
                makeClickable()
            }
            .setDuration(duration)
}

private fun View.makeClickable() {
    isClickable = true
}

fun View.fadeOut(
        duration: Long = 150
) {
    animate()
            .alpha(0f)
            .setDuration(duration)
}

/**
 * The view cannot be clicked during the fade; hideAfterFade then sets GONE and restores
 * clickability once alpha reaches 0.
 */
fun View.fadeOutGone(
        duration: Long = 250
) {
    isClickable = false

    animate()
            .alpha(0f)
            .withEndAction {
                hideAfterFade()
            }
            .setDuration(duration)
}

private fun View.hideAfterFade() {
    visibility = View.GONE
    isClickable = true
}

/**
 * Integer division splits the duration between the two halves: the default 250 ms gives 125 ms to
 * squash scaleY to 0 and 125 ms for finishFlip to expand it again.
 */
fun View.flipVertical(
        duration: Long = 250
) {

    animate()
            .setDuration(duration.div(2))
            .scaleY(0f)
            .withEndAction {
                finishFlip(duration)
            }
            .start()
}

private fun View.finishFlip(duration: Long) {
    // The view is flipped while it is flat; any rotation other than 180 becomes 180, and 180 goes
    // back to 0.
    if (rotation == 180f) {
        rotation = 0f
    } else {
        rotation = 180f
    }
    animate()
            .setDuration(duration.div(2))
            .scaleY(1f)
}

fun View.setHeight(
        height: Int,
        animate: Boolean = false,
        duration: Long = 250
) {

    // The animation starts from the laid-out height, not from layoutParams.height. When animate is
    // false, the duration is 0, but the value still reaches the view through the update listener.
    ValueAnimator.ofInt(this.height, height).apply {
        this.duration = if (!animate) 0 else duration
        addUpdateListener {
            applyHeight(it)
        }
        start()
    }
}

private fun View.applyHeight(animator: ValueAnimator) {
    this.layoutParams.let { lp ->
        lp.height = animator.animatedValue as Int
        // Assigning layoutParams back makes the view lay itself out again with the new height.
        layoutParams = lp
    }
}

fun View.setMarginBottom(
        marginBottom: Int,
        animate: Boolean = false,
        duration: Long = 250
) {

    // The view's layout params must be MarginLayoutParams; the cast throws for any other type.
    ValueAnimator.ofInt(
            (this.layoutParams as ViewGroup.MarginLayoutParams)
                    .bottomMargin, marginBottom).apply {
        this.duration = if (!animate) 0 else duration
        addUpdateListener {
            applyMarginBottom(it)
        }
        start()
    }
}

private fun View.applyMarginBottom(animator: ValueAnimator) {
    (this.layoutParams as ViewGroup.MarginLayoutParams).let { lp ->
        lp.bottomMargin = animator.animatedValue as Int
        layoutParams = lp
    }
}

/** The view animations above under the name their callers use (ViewAnimations.x(view)). */
object ViewAnimations {
    @JvmStatic fun setBackgroundAnimated(view: View, background: Drawable, durationMillis: Int = 200) = view.setBackgroundAnimated(background, durationMillis)
    @JvmStatic fun shake(view: View) = view.shake()
    @JvmStatic fun fadeIn(view: View) = view.fadeIn()
    /**
     * show and fadeIn are the same call; hide fades the view to GONE over 250 ms.
     */
    @JvmStatic fun show(view: View) = view.fadeIn()
    @JvmStatic fun hide(view: View) = view.fadeOutGone()
}
