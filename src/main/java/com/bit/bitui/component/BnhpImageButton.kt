/*
 * Image button that can show a pulsing circular shimmer in place of its image. setLoading starts
 * or stops the shimmer, onDraw draws it instead of the image while it runs, and visibility changes
 * are passed to the shimmer.
 */
package com.bit.bitui.component

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.bit.bitui.R
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect
import com.valvinia.payments.base.ui.pathshapes.CircleShape

open class BnhpImageButton(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs) {
    private var placeholder: ShimmerEffect? = null

    init {
        initPlaceholder(context)
    }

    private fun initPlaceholder(context: Context) {
        placeholder = ShimmerEffect(
            this,
            CircleShape(
                ContextCompat.getColor(context, R.color.shimmer_background_singular),
                ContextCompat.getColor(context, R.color.shimmer_foreground_singular),
                50
            )
        )
    }

    override fun onDraw(canvas: Canvas) {
        // While running, the shimmer fully replaces the normal image drawing.
        if (placeholder != null && placeholder!!.isRunning()) {
            placeholder?.draw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Passes this view's visibility changes to the shimmer's window-visibility handler.
        placeholder?.onWindowVisibilityChanged(changedView, visibility)
    }

    fun setLoading(loading: Boolean) {
        placeholder?.setRunning(loading)
    }

}
