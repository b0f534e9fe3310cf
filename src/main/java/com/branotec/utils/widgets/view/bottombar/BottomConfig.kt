/*
 * Holds optional left and right bottom-bar items; either side may be absent.
 */
package com.branotec.utils.widgets.view.bottombar

data class BottomConfig(
    val leftConfig: BottomItem? = null,
    val rightConfig: BottomItem? = null,
)
