/*
 * Shows a countdown on a button by clipping a background layer and keeps the button disabled until
 * the countdown ends. One ValueAnimator in the companion object is shared by every LoaderButton,
 * so starting it from any instance drives all attached instances at once. Each instance registers
 * itself while attached, maps the animated value straight to the ClipDrawable level (0 to 10000),
 * and re-enables itself and notifies its listener at 10000.
 */
package com.valvinia.payments.paymentsapp.customui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.paymentsapp.R

class LoaderButton(context: Context, attrs: AttributeSet): BnhpButton(context, attrs), ValueAnimator.AnimatorUpdateListener {

    interface LoadingEndsListener {
        fun onLoadingEnded()
    }

    companion object {
        private val loadingAnimator = ValueAnimator.ofInt(0, 10000)
    }

    private val clipDrawable: ClipDrawable
    var loadingEndsListener: LoadingEndsListener? = null

    init {
        loadingAnimator.addUpdateListener(this)
        // The background must be a LayerDrawable with a ClipDrawable under R.id.clip_drawable,
        // otherwise these casts throw during construction.
        val layerDrawable = background as LayerDrawable

        clipDrawable = (layerDrawable.findDrawableByLayerId(R.id.clip_drawable) as ClipDrawable)
        // Full level shows the whole layer, so a new button starts in the not-loading state.
        clipDrawable.level = 10000
    }

    fun isLoading() = loadingAnimator.isRunning

    fun startLoading(duration: Int) {
        loadingAnimator.duration = duration.toLong()
        loadingAnimator.start()
        isEnabled = false
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = (animation?.animatedValue) as Int
        clipDrawable.level = value
        if (value == 10000) {
            isEnabled = true
            loadingEndsListener?.onLoadingEnded()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if(enabled) 1f else 0.5f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a reattached button from being registered twice and receiving each
        // update twice.
        loadingAnimator.removeUpdateListener(this)
        loadingAnimator.addUpdateListener(this)
        // A countdown that ended while the button was detached ends for it now.
        if (!loadingAnimator.isRunning && clipDrawable.level != 10000) onAnimationUpdate(loadingAnimator)
    }

    override fun onDetachedFromWindow() {
        loadingAnimator.removeUpdateListener(this)
        super.onDetachedFromWindow()
    }
}
