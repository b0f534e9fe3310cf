/*
 * Places count circles of the given radius in a horizontal row, starting from left and top; a
 * count of zero or less adds nothing.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

class DotRowShape(
    width: Int,
    height: Int,
    padding: Int,
    private val count: Int,
    private val radius: Float,
    private var spacing: Float,
    private val top: Float,
    private val left: Float
) : PathShape(width, height, padding) {

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()

        for (i in 1..count) {
            // Centers are 2 * radius * spacing apart: radius 5, spacing 1.5 and left 0 give
            // centers at 5, 20 and 35.
            val circleLeft = left + radius + (2 * radius * spacing * (i - 1))
            path.addCircle(circleLeft, top + radius, radius, Path.Direction.CW)
        }

        return path
    }
}
