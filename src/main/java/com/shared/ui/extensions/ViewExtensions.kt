package com.shared.ui.extensions

import android.content.Context
import android.view.View
import shared.ui.kit.utils.DimenUtils
import shared.ui.kit.utils.KeyboardUtils

/** Density-independent pixels to pixels. */
val Int.dp: Int
    get() = DimenUtils.dpToPx(this)

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun Context.hideKeyboard(view: View) = KeyboardUtils.hideKeyboard(this, view)

fun Context.keyboardIsShown(view: View): Boolean = KeyboardUtils.isKeyboardVisible(this, view)
