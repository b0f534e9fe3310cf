/*
 * An ImageSpan that draws its image vertically centred against the surrounding text and reports
 * the paint's own font metrics during measuring, so line height follows the font rather than the
 * image. Both getSize and draw get the drawable through loadDrawable, which shares one weakly
 * cached instance between measuring and drawing.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenteredImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {

    private var drawableRef: WeakReference<Drawable>? = null

    /**
     * Returns the cached drawable while the weak reference still holds it; otherwise it fetches
     * the span's drawable again and caches that.
     */
    private fun loadDrawable(): Drawable? {
        var result = drawableRef?.get()
        if (result == null) {
            result = drawable
            drawableRef = WeakReference(result)
        }
        return result
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = loadDrawable()!!

        // The save and restore pair keeps this translation from shifting anything the canvas draws
        // afterwards.
        canvas.save()
        val drawableHeight = drawable.intrinsicHeight
        val fontAscent = paint.fontMetricsInt.ascent
        val fontDescent = paint.fontMetricsInt.descent

        // Integer division truncates. With bottom 100, bounds.bottom 40, height 40, ascent -30 and
        // descent 8, this gives 60 + (40 - 8 - 30) / 2 = 61.
        val transY = bottom - drawable.bounds.bottom + (drawableHeight - fontDescent + fontAscent) / 2

        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()

    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetrics: Paint.FontMetricsInt?
    ): Int {

        val drawable = loadDrawable()!!

        val rect = drawable.bounds
        if (fontMetrics != null) {
            paint.fontMetricsInt.apply {
                fontMetrics.ascent = ascent
                fontMetrics.descent = descent
                fontMetrics.top = top
                fontMetrics.bottom = bottom
            }
        }
        // The reported width is the right edge of the drawable's bounds.
        return rect.right
    }
}
