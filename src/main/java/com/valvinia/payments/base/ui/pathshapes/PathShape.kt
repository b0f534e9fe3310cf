/*
 * Base type for placeholder shapes. It keeps the parent size and a padding that defaults to 50,
 * and each subclass builds a Path for a requested width and height. getTotalHeight returns -1
 * unless a subclass overrides it.
 */
package com.valvinia.payments.base.ui.pathshapes

import android.graphics.Path

abstract class PathShape(val parentWidth: Int, val parentHeight: Int, val padding: Int = 50) {

    abstract fun buildPath(width: Int, height: Int): Path

    open fun getTotalHeight(): Int {
        return -1
    }

    companion object {

    }
}
