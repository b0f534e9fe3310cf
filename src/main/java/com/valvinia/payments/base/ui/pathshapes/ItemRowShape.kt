/*
 * Builds a placeholder list by repeating one row down the given height. Each row holds a circle at
 * the right edge and a rounded bar filling the space to its left. The circle path is built once at
 * construction from cellSize, and buildPath combines it with a RoundRectShape bar and then tiles
 * the row.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

class ItemRowShape(
    width: Int,
    height: Int,
    padding: Int,
    private val rowHeight: Int,
    private val rightPadding: Int,
    private val topPadding: Int,
    private val endPadding: Int
) : PathShape(width, height, padding) {

    private val cellSize = rowHeight - topPadding * 2 // Always fit to row height
    private var cellPath: Path =
        CircleShape(width, height, padding).buildPath(cellSize, cellSize)

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()

        val rowPath = Path()

        // Add the circle
        rowPath.addPath(cellPath, (width - rightPadding - cellSize).toFloat(), topPadding.toFloat())

        // Add the bar
        val round = RoundRectShape(parentWidth, parentHeight, padding, Math.round(rowHeight * 0.15f))
        // The bar spans the width left of the circle, minus rightPadding twice and endPadding at
        // the far end.
        val barPath = round.buildPath(width - cellSize - rightPadding * 2 - endPadding, rowHeight - topPadding * 2)
        rowPath.addPath(barPath, rightPadding.toFloat(), topPadding.toFloat())

        var i = 0
        // Rows are added while their top is above height, so the final row may extend past it.
        while (i * rowHeight < height) {
            path.addPath(rowPath, 0F, (rowHeight * i).toFloat())
            i++
        }

        return path
    }
}
