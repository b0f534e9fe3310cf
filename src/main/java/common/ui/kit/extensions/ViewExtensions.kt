package common.ui.kit.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard shown for the window the view is in. */
fun Context.hideKeyboard(view: View?) {
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    view?.let { manager?.hideSoftInputFromWindow(it.windowToken, 0) }
}

/** Lets accessibility services reach and read the view. */
fun View.makeAccessible() {
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    isFocusable = true
}
