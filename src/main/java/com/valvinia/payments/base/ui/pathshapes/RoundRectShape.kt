/*
 * Builds one horizontal rounded bar, barHeight thick, centered vertically in the requested box and
 * inset from both sides.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

class RoundRectShape(
    width: Int,
    height: Int,
    padding: Int = 50,
    private val barHeight: Int,
    private val inset: Int = 0
) : PathShape(width, height, padding) {

    companion object {}

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()

        // When the two insets meet or cross, the path stays empty. For example, width 100, inset
        // 10, height 40 and barHeight 12 give a bar from x 10 to 90 and y 14 to 26.
        if (inset * 2 < width) {
            path.addRoundRect(
                inset.toFloat(),
                (height - barHeight) / 2f,
                width.toFloat() - inset,
                (height + barHeight) / 2f,
                10000f,
                10000f,
                Path.Direction.CW
            )
        }

        return path
    }
}
