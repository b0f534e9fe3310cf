package shared.ui.kit.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /** The keyboard counts as open when it covers more than this share of the window. */
    private const val KEYBOARD_SHARE = 0.15f

    @JvmStatic
    fun hideKeyboard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(context: Context?, view: View) {
        view.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun isKeyboardVisible(context: Context, view: View): Boolean {
        val root = view.rootView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val hidden = root.height - visible.height()
        return root.height > 0 && hidden > root.height * KEYBOARD_SHARE
    }

    /** Tells the listener each time the keyboard's state over the activity changes. */
    @JvmStatic
    fun setKeyboardListener(activity: Activity, listener: KeyboardListener): KeyboardHandle {
        val content = activity.findViewById<View>(android.R.id.content)
        var open = isKeyboardVisible(activity, content)
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val nowOpen = isKeyboardVisible(activity, content)
            if (nowOpen != open) {
                open = nowOpen
                listener.onVisibilityChanged(nowOpen)
            }
        }
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return KeyboardHandle { content.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener) }
    }
}
