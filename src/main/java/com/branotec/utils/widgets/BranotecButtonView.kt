/*
 * Wraps one AppCompatButton in a FrameLayout and passes text, size, color, width, background and a
 * right-hand icon through to it. As a lifecycle observer, it drops its disposables and click
 * action on ON_DESTROY. Every getter and setter goes through mButtonsTV, so that button must be
 * assigned before any of them is called.
 */
package com.branotec.utils.widgets

import android.content.Context
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import q2.l.c.n.DisplayUtils
import io.reactivex.disposables.CompositeDisposable

class BranotecButtonView protected constructor(context: Context) : FrameLayout(context), LifecycleObserver {

    private lateinit var mButtonsTV: AppCompatButton
    private val disposable = CompositeDisposable()
    private var clickAction: (() -> Unit)? = null
    private var textSize: Float = 0F

    fun getText() = mButtonsTV.text.toString().trim()
    fun getLineCount() = mButtonsTV.lineCount

    /**
     * The size is in density-independent pixels, so the system font scale does not enlarge it.
     */
    fun setTextSize(size: Float) {
        textSize = size
        mButtonsTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    fun setText(text: String) {
        mButtonsTV.text = text
    }

    fun setText(text: Int) {
        setText(context.getString(text))
    }

    /**
     * Takes a color resource id and resolves it through the context, not a raw ARGB value.
     */
    fun setTextColor(color: Int) {
        mButtonsTV.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setButtonWidth(widthInPixels: Int) {
        // Edits the existing layout params in place, and requestLayout makes the new width take
        // effect.
        mButtonsTV.layoutParams.width = widthInPixels
        mButtonsTV.requestLayout()
    }

    fun setButtonBackground(color: Int) {
        mButtonsTV.setBackgroundResource(color)
    }

    fun setRightIcon(@DrawableRes drawableRes: Int) {
        // The zeros clear the left, top and bottom drawables, so only the right icon remains.
        mButtonsTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        mButtonsTV.compoundDrawablePadding = DisplayUtils.dpToPx(10)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // clear, unlike dispose, leaves the composite usable for later additions.
        disposable.clear()
        clickAction = null
    }
}
