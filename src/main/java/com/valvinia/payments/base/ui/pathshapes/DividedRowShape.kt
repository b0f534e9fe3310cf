/*
 * Builds a placeholder list by repeating one row down the given height. Each row has a circle at
 * the right edge, two right-aligned lines to its left and a short bar near the left edge. The
 * circle path is built once at construction from cellSize. The lines come from LineStackShape and
 * the bar from RoundRectShape, and buildPath merges them into rowPath before tiling it.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

/**
 * This class represents a rectangle divided by shapes.
 * |      ------------  -----   ------|--------------
 * |      ------------  -----   ------|--------------
 * |      ------------  -----   ------|--------------
 * |      ------------  -----   ------|--------------
 * |      ------------  -----   ------|--------------
 *           Line One    Line Two  Circle
 */
class DividedRowShape(
    width: Int,
    height: Int,
    padding: Int,
    private val rowHeight: Int,
    private val rightPadding: Int,
    private val topPadding: Int,
    private val barThickness: Int
) : PathShape(width, height, padding) {

    private val lineHeight: Int = 12

    /**
     * With rowHeight 80 and topPadding 10, cellSize is 60, so the circle leaves 10 above and
     * below.
     */
    private val cellSize = rowHeight - topPadding * 2 // Always fit to row height
    private var cellPath: Path =
        CircleShape(width, height, padding).buildPath(cellSize, cellSize)

    override fun buildPath(width: Int, height: Int): Path {
        val path = Path()

        val rowPath = Path()

        // Add the circle
        rowPath.addPath(cellPath, (width - rightPadding - cellSize).toFloat(), topPadding.toFloat())

        // Add lines
        val linesPercent: List<Float> = listOf(0.45F, 0.3F) // 2 Lines
        // The result is passed to LineStackShape as its verticalGap, which sets each line's
        // thickness there; cellSize 60 gives 17.
        val lineSwathHeight = (cellSize / 3.5).toInt()
        val lineStack = LineStackShape(
            parentWidth,
            parentHeight,
            50,
            LineStackShape.LineAlignment.RTL,
            lineSwathHeight,
            linesPercent,
            lineHeight
        )
        // The lines get only the width left of the circle, with rightPadding removed on both
        // sides.
        val lineColumnPath = lineStack.buildPath(width - cellSize - rightPadding * 2, rowHeight)
        rowPath.addPath(lineColumnPath)

        // Add the bar
        val roundRect = RoundRectShape(
            parentWidth,
            parentHeight,
            padding,
            barHeight = barThickness
        )
        // The bar is 12% of that same column; width 400, cellSize 60 and rightPadding 20 give 300
        // * 0.12 = 36.
        val rowWidth = ((width - cellSize - rightPadding * 2) * 0.12).toInt()
        val barPath = roundRect.buildPath(rowWidth, rowHeight)
        // RoundRectShape centers the bar vertically within rowHeight; this offset then shifts it
        // up by cellSize / 2 - topPadding, which is -20 with topPadding 10 and cellSize 60.
        rowPath.addPath(barPath, rightPadding.toFloat(), topPadding - cellSize / 2f)

        // Repeat all item view row
        var i = 0
        // A row is added whenever its top is above height, so the last row can overflow: height
        // 200 and rowHeight 80 give rows at 0, 80 and 160.
        while (i * rowHeight < height) {
            path.addPath(rowPath, 0F, (rowHeight * i).toFloat())
            i++
        }

        return path
    }
}
