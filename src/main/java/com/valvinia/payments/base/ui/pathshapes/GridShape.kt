/*
 * Lays out itemCount circles left to right in rows of the given column count. The circle path is
 * built once at construction and copied into each cell. Each circle is centered horizontally in
 * its column, and rows are rowGap apart starting at topPadding.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

class GridShape(
    parentWidth: Int,
    parentHeight: Int,
    padding: Int,
    private val rowGap: Int,
    private val cellSize: Int,
    private val itemCount: Int,
    private val columns: Int,
    private val leftPadding: Int,
    private val rightPadding: Int,
    private val topPadding: Int
) : PathShape(parentWidth, parentHeight, padding) {

    private var cellPath: Path =
        CircleShape(parentWidth, parentHeight, padding).buildPath(cellSize, cellSize)

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()

        val gridWidth = width - leftPadding - rightPadding
        val itemWidth = gridWidth / columns
        // Centers the circle within its column: width 360, paddings 20 each and 4 columns give
        // itemWidth 80; with cellSize 40 the offset is 20, so the first circle starts at x 40.
        val remainderX = (itemWidth - cellSize) / 2

        // Rounds the row count up: 7 items in 3 columns give 2 + 1 = 3 rows.
        val rows = itemCount / columns + if (itemCount % columns > 0) 1 else 0
        for (j in 0 until rows) {
            for (i in 0 until columns) {
                val index = j * columns + i
                // Stops the last, partial row once every item is placed; with 7 items, only one
                // cell of the third row is drawn.
                if (index >= itemCount) break

                path.addPath(
                    cellPath,
                    leftPadding + remainderX + (i * itemWidth).toFloat(),
                    topPadding + (j * rowGap).toFloat()
                )
            }
        }

        return path
    }
}
