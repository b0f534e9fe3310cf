package com.valvinia.payments.paymentsapp.utils

import android.view.View
import kotlin.math.abs
import kotlin.math.sqrt

// Fade pages out as they move away from the center
private fun pageAlpha(position: Float): Float = (1f - sqrt(abs(position).toDouble()).toFloat() * 0.7).toFloat()

// Horizontal offset of a page for the given position
private fun computeOffset(
    screenWidth: Int,
    margin: Int,
    position: Float,
    index: Int,
    peekingOffset: Float
): Float {
    // With screenWidth 1080, margin 20, position 0.5, index 2 and peekingOffset 10, the result is
    // -1100 × 0.5 + 10 × 2 × 0.5 = -540.
    val offsetPerPage = -(screenWidth + margin)
    // The peeking term grows with both index and position, so later pages are shifted further.
    val extraDrag = peekingOffset * index * position
    return offsetPerPage * position + extraDrag
}

/**
 * Applies the translation and alpha transform to a page view.
 *
 * @param index The index of the page.
 * @param page The view representing the current page being transformed.
 * @param position The offset of the current page from the center of the screen.
 * @param peekingOffset Offset to allow the next page to partially peek in from the edges.
 * @param screenWidth The width of the screen in pixels.
 * @param pageMargin Margin between pages in pixels.
 * @param direction The layout direction; 1 mirrors the translation.
 */
fun transformPage(
    index: Int,
    page: View,
    position: Float,
    peekingOffset: Float,
    screenWidth: Int,
    pageMargin: Int,
    direction: Int
) {
    // Translation and alpha both depend on position; alpha is 1 at position 0 and 0.3 at ±1.
    page.translationX = computeOffset(
        screenWidth,
        pageMargin,
        position,
        index,
        peekingOffset
    ).let { if (direction == 1) -it else it }

    page.alpha = pageAlpha(position)
}
