/*
 * Fills the given height with right-aligned rounded bars, one per rowHeight step. The bar widths
 * cycle through the fractions in horizontalPadding.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path
import kotlin.math.roundToInt

class PercentRowsShape(
    width: Int,
    height: Int,
    padding: Int,
    private val rowHeight: Int,
    private val horizontalPadding: List<Float>,
    private val verticalMargin: Int
) : PathShape(width, height, padding) {

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()
        var top = 0f
        var counter = 0

        while (top < height) {
            val roundRect = RoundRectShape(
                parentWidth,
                parentHeight,
                padding,
                (rowHeight * 0.15f).roundToInt()
            )
            // With fractions [0.8, 0.5], width 300 and height 120, rows at 0, 40 and 80 get widths
            // 240, 150 and 240.
            val rowWidth = (width * horizontalPadding[counter]).toInt()
            // Each bar is 15% of rowHeight thick, centered within the row height minus
            // verticalMargin on both sides.
            val rectPath = roundRect.buildPath(rowWidth, rowHeight - verticalMargin * 2)

            // Right-aligns each bar: widths 240 and 150 start at x 60 and 150.
            val left = width - (horizontalPadding[counter] * width)

            path.addPath(rectPath, left, top)

            top += rowHeight

            // After the last fraction, the counter wraps back to the first, so the pattern repeats
            // down the height.
            if (counter == horizontalPadding.size - 1) {
                counter = 0
                continue
            } else counter++
        }

        return path
    }
}
