package com.valvinia.payments.paymentsapp.utils.animation.resize

import android.animation.ValueAnimator
import android.view.View

/** Which dimension a ViewHeightBuilder animates. */
enum class HeightMode {
    ONLY_HEIGHT
}

/**
 * Shows or hides a view by animating its height: up to its wrapped height (at least minHeight dp)
 * when shown, down to 0 when hidden.
 */
class ViewHeightBuilder {
    private var heightMode = HeightMode.ONLY_HEIGHT
    private var minHeightDp = 0

    fun setHeightMode(mode: HeightMode): ViewHeightBuilder {
        heightMode = mode
        return this
    }

    fun setMinHeight(heightDp: Int): ViewHeightBuilder {
        minHeightDp = heightDp
        return this
    }

    fun applyTo(view: View, show: Boolean) {
        val target = if (show) {
            val width = View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.AT_MOST)
            view.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            maxOf(view.measuredHeight, (minHeightDp * view.resources.displayMetrics.density).toInt())
        } else 0
        val start = view.height
        ValueAnimator.ofInt(start, target).apply {
            duration = 200
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
            if (show) view.visibility = View.VISIBLE
            start()
        }
    }
}
