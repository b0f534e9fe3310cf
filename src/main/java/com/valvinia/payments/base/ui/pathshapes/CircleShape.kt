/*
 * Builds a circle path centered in the requested box and sized to its shorter side.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

class CircleShape(width: Int, height: Int, padding: Int) : PathShape(width, height) {

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()

        val actualWidth = width.toFloat()
        val actualHeight = height.toFloat()
        // The shorter side wins: a 100x60 box gives diameter 60 and radius 30, centered at (50,
        // 30).
        val actualSize = if (actualWidth >= actualHeight) actualHeight else actualWidth

        path.addCircle(actualWidth / 2, actualHeight / 2, actualSize / 2, Path.Direction.CW)

        return path
    }
}
