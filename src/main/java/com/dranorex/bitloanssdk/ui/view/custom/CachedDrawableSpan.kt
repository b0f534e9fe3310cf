/*
 * Image span that keeps its drawable through a weak reference and, when drawing, shifts it
 * vertically by the paint's font metrics, while getSize reports the right edge of its bounds as
 * width.
 */
package com.dranorex.bitloanssdk.ui.view.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import java.lang.ref.WeakReference

internal class CachedDrawableSpan(context: Context, resourceId: Int)
    : ImageSpan(context, resourceId) {
    /**
     * Weak, so the drawable may be collected; cachedDrawable then fetches it from ImageSpan again
     * and stores a new reference.
     */
    private var drawableRef: WeakReference<Drawable>? = null

    private val cachedDrawable: Drawable?
        get() = drawableRef?.get() ?: run {
            val drawable = drawable
            drawableRef = WeakReference(drawable)
            drawable
        }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        val drawable = cachedDrawable
        canvas.save()
        // Shift the drawable so it sits centred against the font's ascent and descent
        val transY = bottom - drawable!!.bounds.bottom + ((drawable.intrinsicHeight - paint.fontMetricsInt.descent + paint.fontMetricsInt.ascent) / 2)
        // With bottom 50, bounds.bottom 20, intrinsicHeight 20, descent 5 and ascent -15, transY
        // is 30 + (20 - 5 - 15) / 2 = 30.
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        val drawable = cachedDrawable
        val rect = drawable!!.bounds
        // Copying the paint's metrics unchanged keeps the image from changing the line height.
        if (fm != null) {
            val pfm = paint.fontMetricsInt

            fm.ascent = pfm.ascent
            fm.descent = pfm.descent
            fm.top = pfm.top
            fm.bottom = pfm.bottom

        }

        return rect.right
    }
}
