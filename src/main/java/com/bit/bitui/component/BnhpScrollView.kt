/*
 * ScrollView that can draw a row-shaped shimmer placeholder while loading and caps vertical
 * over-scroll at a dimension read from XML. A listener hears when the bottom is reached, when a
 * pull past the top is released, and when the animated return to the top ends. A finger lift while
 * scrollY is negative triggers the release callback and the bounce-back animation, whose end fires
 * the last callback.
 */
package com.bit.bitui.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.bit.bitui.R
import com.bit.bitui.utils.DisplayUtils
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect
import com.valvinia.payments.base.ui.pathshapes.PercentRowsShape
import androidx.core.content.ContextCompat

class BnhpScrollView(context: Context, attr: AttributeSet) : ScrollView(context, attr) {
    private val placeholder: ShimmerEffect
    private var overScrolled: Boolean = false
    /**
     * Fallback over-scroll distance in pixels, used when the attribute is absent. It must be
     * declared before overScrollValue, whose initializer reads it.
     */
    var OVER_SCROLL_DEFUALT_VALUE: Int = 0
    private var overScrollValue: Int = OVER_SCROLL_DEFUALT_VALUE
    /**
     * Also set through setScrollToEndListenre; all callbacks are skipped while it is null.
     */
    var scrollViewListener: ScrollViewListener? = null

    init {
        placeholder = ShimmerEffect(
            this,
            PercentRowsShape(
                ContextCompat.getColor(context, R.color.shimmer_background_singular),
                ContextCompat.getColor(context, R.color.shimmer_foreground_singular),
                50,
                DisplayUtils.dpToPx(30),
                listOf(1.0f, 0.9f, 0.8f, 1.0f, 0.95f),
                DisplayUtils.dpToPx(0)
            )
        )
        // Reads maxOverScroll as a pixel dimension. When it is missing or reading throws,
        // overScrollValue stays 0, which allows no over-scroll. The typed array is recycled on
        // every path.
        val arr = getContext().obtainStyledAttributes(attr, R.styleable.BnhpScrollView)
        try {
            overScrollValue = arr.getDimension(R.styleable.BnhpScrollView_maxOverScroll, OVER_SCROLL_DEFUALT_VALUE.toFloat()).toInt()
        } catch (e: Exception) {
        } finally {
            arr.recycle()
        }
    }

    fun animateScrollToTop(){
        // Use ObjectAnimator for smooth scrolling when bouncing back
        val animator = ObjectAnimator.ofInt(this, "scrollY", scrollY, 0)
        animator.duration = 300.toLong()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                scrollViewListener?.onBounceBackFinished()
            }
        })
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        if (placeholder.isRunning()) {
            placeholder.draw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Fires on every scroll change while nothing is left below, including when the content is
        // shorter than the view, so listeners can get repeated calls.
        if (!canScrollVertically(1)) {
            scrollViewListener?.onScrollToEnd()
        }

        overScrolled = scrollY < 0
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {

        // Only a finger lift while the view is pulled above its top triggers the release callback
        // and the bounce-back. The event still goes to the ScrollView afterwards.
        if ( ev?.action == MotionEvent.ACTION_UP ) {
            if (scrollY < 0) {
                scrollViewListener?.onOverScrollReleased()
                animateScrollToTop()
            }
        }

        // Call the default behavior to let the ScrollView handle the touch event
        return super.onTouchEvent(ev)
    }

    /**
     * Limits the vertical over-scroll to the configured value
    */
    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // Substitutes overScrollValue for the vertical limit the framework passed in; the
        // horizontal values pass through unchanged.
        return super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            overScrollValue,
            isTouchEvent
        )
    }

    fun setLoading(loading : Boolean){
        placeholder.setRunning(loading)
    }

    fun setOverScroll(status: Boolean) {
        overScrolled = status
    }

    fun setScrollToEndListenre(listener: ScrollViewListener) {
        this.scrollViewListener = listener
    }

    interface ScrollViewListener {
        fun onScrollToEnd()
        fun onOverScrollReleased()
        fun onBounceBackFinished()
    }
}
