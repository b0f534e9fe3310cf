package com.branotec.utils.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A container that shows its content only while expanded. It starts collapsed (gone); expand and
 * collapse either switch at once or, when animated, grow or shrink its height.
 */
class ExpandableLayoutContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var isExpanded: Boolean = false
        private set

    private var animator: ValueAnimator? = null

    init {
        visibility = View.GONE
    }

    /** Shows the content; when [fade] is set the content also fades in while it grows. */
    @JvmOverloads
    fun expand(animate: Boolean, fade: Boolean = false) {
        if (isExpanded) return
        isExpanded = true
        animator?.cancel()
        visibility = View.VISIBLE
        if (!animate) {
            alpha = 1f
            return
        }
        measure(
            MeasureSpec.makeMeasureSpec((parent as? View)?.width ?: 0, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        animateHeight(0, measuredHeight, if (fade) 0f else 1f, 1f)
    }

    fun collapse(animate: Boolean) {
        if (!isExpanded) return
        isExpanded = false
        animator?.cancel()
        if (!animate) {
            visibility = View.GONE
            return
        }
        animateHeight(height, 0, 1f, 1f)
    }

    private fun animateHeight(from: Int, to: Int, fromAlpha: Float, toAlpha: Float) {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                val fraction = it.animatedValue as Float
                layoutParams.height = from + ((to - from) * fraction).toInt()
                alpha = fromAlpha + (toAlpha - fromAlpha) * fraction
                requestLayout()
                if (fraction == 1f) {
                    // Back to its natural height, or gone once fully collapsed.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    if (!isExpanded) visibility = View.GONE
                }
            }
            start()
        }
    }

    private companion object {
        const val ANIMATION_DURATION = 300L
    }
}
