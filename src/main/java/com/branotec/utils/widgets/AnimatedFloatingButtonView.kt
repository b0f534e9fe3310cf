/*
 * Builds a floating button from an image, a text label and a clickable constraint layout inside a
 * FrameLayout. The lateinit views must be assigned before any setter runs. setText also copies the
 * label into the image's content description so screen readers announce the same words.
 */
package com.branotec.utils.widgets

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleObserver
import com.branotec.utils.widgets.accessibility.ClickableConstraintLayout

class AnimatedFloatingButtonView protected constructor() : FrameLayout(null), LifecycleObserver {

    private lateinit var mImageView: AppCompatImageView
    private lateinit var mTextView: AppCompatTextView
    private lateinit var mLayout: ClickableConstraintLayout
    private var animeDuration: Long = 0


    fun setAnimeDuration(duration: Long) {
        animeDuration = duration
    }

    /**
     * Takes a drawable resource ID and applies it to the inner layout, not to this FrameLayout.
     */
    fun setBackground(drawableResource: Int) {
        mLayout.setBackgroundResource(drawableResource)
    }

    fun setText(text: String) {
        mTextView.text = text
        mImageView.contentDescription = text
    }

}
