/*
 * Hides the soft keyboard for the view's window, doing nothing if no InputMethodManager is
 * obtained.
 */
package com.valvinia.payments.paymentsapp.utils.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Context.hideSoftInput(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
}
