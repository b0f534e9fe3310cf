/*
 * Builds a vertically centered stack of rounded lines, each as wide as its fraction in
 * linesWidthPercent. The lines are aligned right, left or center. In buildPath, each line is
 * verticalGap thick and the lines are lineHeight apart. getTotalHeight reports size * (lineHeight
 * + verticalGap), which is lineHeight more than the block buildPath actually centers.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

/**
 * This class represents a first item line, with multiple lines in it.
 * |      ------------
 * |      ------------
 * |      ------------
 * |      -----
 * |      -----
 * |      -----
 * |      -----
 * |      ------
 * |      --
 */
class LineStackShape(
    width: Int,
    height: Int,
    padding: Int,
    private val lineAlignment: LineAlignment,
    private val verticalGap: Int,
    private val linesWidthPercent: List<Float>,
    private val lineHeight: Int
) : PathShape(width, height, padding) {

    override fun getTotalHeight(): Int {
        return linesWidthPercent.size * (lineHeight + verticalGap)
    }

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()

        // Block height: two lines with verticalGap 17 and lineHeight 12 give 2 * 29 - 12 = 46; in
        // a height of 80, top becomes 17.
        val totalHeight = linesWidthPercent.size * (verticalGap + lineHeight) - lineHeight
        val top = (height - totalHeight) / 2f

        for (i in 0 until linesWidthPercent.size) {
            // Calculate by width
            val finalWidth = linesWidthPercent[i] * width
            var left = 0f
            var right = width.toFloat()

            // With width 300 and fraction 0.45, RTL spans 165 to 300, LTR spans 0 to 135 and
            // CENTER spans 82.5 to 217.5.
            when (lineAlignment) {
                LineAlignment.LTR -> right = (width * linesWidthPercent[i])
                LineAlignment.RTL -> left = (width - finalWidth)
                LineAlignment.CENTER -> {
                    left = (width - finalWidth) / 2
                    right = finalWidth + left
                }
            }

            // Extract the product of all previews heights
            val productOfHeights = lineHeight * i
            // Extract the product of all previews gaps, from current top
            val productOfGaps = verticalGap * i + top
            // Offset of the current line's bottom edge
            val extraGap = verticalGap * (i + 1.0f)

            path.addRoundRect(
                left,
                productOfGaps + productOfHeights,
                right,
                extraGap + top + productOfHeights,
                10000f,
                10000f,
                Path.Direction.CW
            )
        }

        return path
    }

    enum class LineAlignment(val value: Int) {
        RTL(0), LTR(1), CENTER(2);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): LineAlignment = values().find { it.value == value } ?: CENTER
        }
    }

    companion object
}
