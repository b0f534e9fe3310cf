/*
 * Activity and Context helpers for keyboard handling, screen measurement, outside intents and an
 * error popup. Keyboard state is read by comparing the window's visible display frame with the
 * content root from rootView, either once on the next layout pass or on demand. The popup is built
 * by DialogFactory with a single button whose click goes through handleDialogClick.
 */
@file:JvmName("ActivityExtensionsKt")

package com.valvinia.payments.paymentsapp.utils.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.KeyboardStateManager

fun Activity.observeKeyboardHeight(callback: (keyboardHeight: Int) -> Unit) {

    // Runs on the next global layout only, because it unregisters itself after reporting; for
    // example, a root height of 2000 with a visible frame from 0 to 1200 reports 800.
    val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val decorView = window?.decorView
            val windowVisibleDisplayFrame = Rect()
            decorView?.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)

            val keyboardHeight = rootView.height - (windowVisibleDisplayFrame.bottom - windowVisibleDisplayFrame.top)
            callback(keyboardHeight)

            rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
    rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
}

val Activity.rootView: View
    get() = findViewById<View>(android.R.id.content)

fun Activity.getScreenWidthDp(): Float {
    return resources.displayMetrics.widthPixels / resources.displayMetrics.density
}

fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}

/**
 * With nothing focused, a new View that is not attached to any window is passed instead.
 */
fun Activity.hideKeyboard() {
    hideSoftInput(currentFocus ?: View(this))
}

fun Activity.isKeyboardOpen(): Boolean {
    val r = Rect()
    rootView.getWindowVisibleDisplayFrame(r)

    // The keyboard counts as open when the content root's height exceeds the visible frame's
    // bottom edge by more than 50dp; at density 3 that means more than 150 px.
    val heightDiff = rootView.height - r.bottom
    // Threshold to determine if the keyboard is open.
    val keyboardThreshold = Math.round(dpToPx(50f))
    return heightDiff > keyboardThreshold
}

/**
 * Without a caller-supplied handler, the button just dismisses the dialog.
 */
private fun handleDialogClick(onClick: ((DialogInterface) -> Unit)?, di: DialogInterface, i: Int) {
    if (onClick != null) {
        onClick(di)
    } else {
        di.dismiss()
    }
}

fun Activity.dialPhone(phoneNumber: String) {
    // The number is appended to the call_prefix string resource and opened in the dialer, where
    // the user must still confirm the call.
    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.call_prefix) + phoneNumber))
    startActivity(dialIntent)
}

@Throws(ActivityNotFoundException::class)
fun Activity.openLink(appLink: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appLink)))
}

fun Fragment.observeKeyboardState(listener: KeyboardStateManager.KeyboardStateListener) {
    KeyboardStateManager(this, listener)
}

fun Activity.showPopup(
    title: String? = PaymentsApp.getContext().getString(R.string.dear_customer),
    message: String? = "משהו לא עובד...\nחזור לעמוד הראשי ונסה שוב או חזור אלינו מאוחר יותר",
    positiveButtonText: String = PaymentsApp.getContext().getString(R.string.close),
    onPositiveClick: ((DialogInterface) -> Unit)? = null
) {
    val dialog = DialogFactory.createNewStyleDialog(
        this,
        R.drawable.ic_popup_saddog,
        title,
        message,
        null,
        DialogButton(
            positiveButtonText,
            { di, i -> handleDialogClick(onPositiveClick, di, i) }
        ),
        null,
        false
    )
    dialog.show()
}
