/*
 * Extension functions that change a TextView's content description, spans or drawables.
 * @file:JvmName sets the Java class name to TextViewExtensionsKt. The span helpers wrap whatever
 * text is set at call time, so they must run after the text is set.
 */
@file:JvmName("TextViewExtensionsKt")

package com.valvinia.payments.paymentsapp.utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.valvinia.payments.paymentsapp.R

fun TextView.appendAccessibilityTitle(isAccessibleTitle: Boolean) {
    if (isAccessibleTitle) {
        // The description becomes the visible text plus the accessibility_title string; when the
        // flag is false, any existing description is left unchanged.
        this.contentDescription =
            this.text.toString() + " " + this.context.getString(R.string.accessibility_title)
    }
}

fun TextView.underlineText(isUnderline: Boolean) {
    if (isUnderline) {
        val spannableString = SpannableString(this.text)
        // The underline covers the text from index 0 to its full length.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        this.text = spannableString
    }
}

fun TextView.applyBoldSpans(boldSpans: List<IntRange>?) {
    val spannableString = SpannableString(this.text)
    // A null list leaves the text untouched, while an empty list sets the same text back with no
    // bold.
    if (boldSpans != null) {
        boldSpans.forEach { range ->
            spannableString.setSpan(StyleSpan(Typeface.BOLD), range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        this.text = spannableString
    }
}


fun TextView.setStartDrawable(drawableResId: Int) {
    // The drawable goes on the left side, and passing 0 clears any top, right and bottom
    // drawables.
    setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)
}
