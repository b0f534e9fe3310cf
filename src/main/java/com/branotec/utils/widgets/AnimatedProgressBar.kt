/*
 * Draws a horizontal bar as a background fill with a progress fill on top, whose width is
 * viewWidth * animatedProgress / maxProgress, over a cached lines bitmap sized to primary plus
 * secondary progress. setProgress eases the drawn value from where it currently is toward the
 * target, redrawing each frame; setSecondaryProgress animates from zero and rebuilds the bitmap
 * each frame. XML attributes set colors, maximum, initial progress, duration and a rotation
 * applied at construction. Progress is saved in a Bundle wrapping the superclass state, and the
 * ON_DESTROY handler recycles both bitmaps and cancels the rotation animation.
 */
package com.branotec.utils.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import common.ui.kit.StyleableRes
import common.ui.kit.bitmap.BitmapUtils

class AnimatedProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs), LifecycleObserver {
    /**
     * progress is the target value, while animatedProgress is the value actually drawn; they
     * differ only while an animation runs.
     */
    private var progress              = 0f
    private var animatedProgress      = 0f
    private var roundEdge             = false
    /**
     * Set only in onMeasure, so both stay 0 until the first measure pass.
     */
    private var viewWidth             = 0
    private var viewHeight            = 0
    private var animatorSet: AnimatorSet? = null
    private var progressAnimator: ValueAnimator? = null
    private var cachedBitmap: Bitmap? = null

    private val paint                   = Paint()
    private val instanceStateKey        = "instanceState"
    private val progressStateKey        = "progressState"

    private val defaultMaxProgress      = 100f
    private val defaultDuration         = 500
    private val defaultHeight           = 8
    private val defaultBackgroundColor  = Color.parseColor("#80892121")
    private val defaultProgressColor    = Color.parseColor("#ffffff")

    private var backgroundColor     = defaultBackgroundColor
    private var progressColor       = defaultProgressColor
    private var secondaryProgress   = 20f
    private var maxProgress         = defaultMaxProgress
    private var duration            = defaultDuration
    private var rotationAngle       = 180f
    private val interpolator        = AccelerateDecelerateInterpolator()
    /**
     * Loaded on first access through ProgressBitmapLoader, then reused as the source for every
     * resized cachedBitmap.
     */
    private val mDefaultLinesBitmap: Bitmap? by lazy(ProgressBitmapLoader(this))

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clear() {
        cachedBitmap?.recycle()
        mDefaultLinesBitmap?.recycle()
        animatorSet?.cancel()
        animatorSet = null
    }

    init {
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context?, attrs: AttributeSet){
        // With a null context or theme, array is null and every property below falls back to its
        // default.
        val array: TypedArray? = context?.theme?.obtainStyledAttributes(attrs, StyleableRes.animatedProgressBar, 0, 0)
        try {
            progressColor   = array?.getColor(StyleableRes.animatedProgressBarProgressColor, defaultProgressColor) ?: defaultProgressColor
            backgroundColor = array?.getColor(StyleableRes.animatedProgressBarBackgroundColor, defaultBackgroundColor) ?: defaultBackgroundColor
            maxProgress     = array?.getFloat(StyleableRes.animatedProgressBarMaxProgress, defaultMaxProgress) ?: defaultMaxProgress
            progress        = array?.getFloat(StyleableRes.animatedProgressBarProgress, 0f) ?: 0f
            // Clamps only the XML value, e.g. progress 150 with max 100 becomes 100.
            if (progress > maxProgress) {
                progress = maxProgress
            }
            // Makes the first draw show the initial value directly instead of animating up from 0.
            animatedProgress = progress
            duration         = array?.getInt(StyleableRes.animatedProgressBarDuration, defaultDuration) ?: defaultDuration
            // Without attributes the view is left unrotated
            rotationAngle    = array?.getInt(StyleableRes.animatedProgressBarRotation, 180)?.toFloat() ?: 0f
            // Zero duration and delay apply the angle at once; the rotation turns about the view's
            // pivot, so 180 makes the fill grow from the right edge. The set is kept in
            // animatorSet so clear() can cancel it.
            animateRotation(this@AnimatedProgressBar, 0, rotationAngle, 0)
        } finally {
            array?.recycle()
        }
    }

    private fun animateRotation(view: View, duration: Int, angle: Float, delay: Int) {
        val rotate = ObjectAnimator.ofFloat(view, "rotation", angle)
        rotate.duration      = duration.toLong()
        rotate.startDelay    = delay.toLong()
        rotate.interpolator  = AccelerateDecelerateInterpolator()
        animatorSet          = AnimatorSet().apply { play(rotate) }
        animatorSet?.start()
    }

    private fun animateProgress() {
        // Cancelling first stops two animators from writing animatedProgress at once. Starting
        // from animatedProgress continues from what is on screen, e.g. stopped at 40 with a new
        // target of 80, it runs 40 to 80.
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofFloat(animatedProgress, progress).apply {
            this.duration = this@AnimatedProgressBar.duration.toLong()
            interpolator  = this@AnimatedProgressBar.interpolator
            addUpdateListener { animatedProgress = it.animatedValue as Float ; invalidate() }
            start()
        }
    }

    private fun animateSecondaryProgress() {
        // The end value is read once here, and each frame then overwrites secondaryProgress, so it
        // holds the target again only when the animation finishes.
        ValueAnimator.ofFloat(0f, secondaryProgress).apply {
            this.duration = this@AnimatedProgressBar.duration.toLong()
            interpolator = this@AnimatedProgressBar.interpolator
            addUpdateListener {
                secondaryProgress = it.animatedValue as Float
                updateSecondaryBitmap(secondaryProgress)
            }
            start()
        }
    }

    // Below a secondary progress of 1 no lines bitmap is drawn
    private fun updateSecondaryBitmap(progress: Float) {
        secondaryProgress = progress
        cachedBitmap = when {
            progress < 1f -> null
            else -> {
                // Example: viewWidth 400, secondary 20, animatedProgress 50, max 100 gives 400 *
                // 70 / 100 = 280 px wide, at full view height.
                val resizedBitmap = viewWidth * (secondaryProgress + animatedProgress) / maxProgress
                BitmapUtils.resize(mDefaultLinesBitmap, resizedBitmap.toInt(), viewHeight, 1.0f, 0.5f)
            }
        }
        invalidate()
    }

    fun getBackgroundColor(): Int = backgroundColor
    fun getDuration()       : Int = duration
    fun getMaxProgress()    : Float = maxProgress
    fun getProgressColor()  : Int = progressColor

    override fun onDraw(canvas: Canvas?) {
        // The bitmap is drawn first, at the origin, so the background and progress fills are
        // painted over it.
        cachedBitmap?.let { canvas?.drawBitmap(it, 0f, 0f, null) }

        paint.color     = backgroundColor
        paint.style     = Paint.Style.FILL
        paint.isAntiAlias = true

        if (roundEdge) {
            // The corner radius is a fixed 24 px for both the track and the fill.
            canvas?.drawRoundRect(0f,0f,viewWidth.toFloat(),viewHeight.toFloat(),24f,24f, paint)
            paint.color = progressColor
            // Fill width example: 400 px wide, animatedProgress 25, max 100 gives 100 px.
            canvas?.drawRoundRect(0f,0f,(viewWidth * animatedProgress / maxProgress),viewHeight.toFloat(),24f,24f,paint)
        } else {
            canvas?.drawRect(0f,0f,viewWidth.toFloat(),viewHeight.toFloat(),paint)
            paint.color = progressColor
            canvas?.drawRect(0f,0f,(viewWidth * animatedProgress / maxProgress),viewHeight.toFloat(), paint)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredWidth  = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode    = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize    = MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST and UNSPECIFIED both fall back to defaultHeight of 8 px, while the width always
        // takes the spec size.
        val desiredHeight = if (heightMode == MeasureSpec.EXACTLY) {
            heightSize
        } else {
            defaultHeight
        }

        this.viewWidth  = desiredWidth
        this.viewHeight = desiredHeight

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val superState = if (state is Bundle) {
            progress        = state.getFloat(progressStateKey, progress)
            // Only a Bundle written by onSaveInstanceState carries progress; any other state is
            // passed to the superclass unchanged.
            state.getParcelable<Parcelable>(instanceStateKey)
        } else {
            state
        }
        super.onRestoreInstanceState(superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // The superclass state is nested under its own key so that onRestoreInstanceState can
        // unwrap it.
        bundle.putParcelable(instanceStateKey, super.onSaveInstanceState())
        bundle.putFloat(progressStateKey, progress)
        return bundle
    }

    /**
     * Takes effect only for animations started afterwards.
     */
    fun setDuration(duration: Int) { this.duration = duration }
    fun setMaxProgress(maxProgress: Float) {
        this.maxProgress = maxProgress
        invalidate()
    }

    fun setNewBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        invalidate()
    }
    fun setProgress(progress: Float) {
        this.progress = progress
        animateProgress()
    }
    fun setProgressColor(progressColor: Int) {
        this.progressColor = progressColor
        invalidate()
    }
    /**
     * Does not invalidate, so the new shape shows on the next redraw.
     */
    fun setRoundEdge(roundEdge: Boolean) { this.roundEdge = roundEdge }
    fun setSecondaryProgress(progress: Float) {
        // Stored first because animateSecondaryProgress reads this field as its end value.
        this.secondaryProgress = progress
        animateSecondaryProgress()
    }
}
