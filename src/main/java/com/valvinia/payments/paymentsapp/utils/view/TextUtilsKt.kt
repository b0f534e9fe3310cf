/*
 * String helpers; isAlphanumericName checks the text with whitespace stripped, so empty or
 * all-space input passes.
 */
package com.valvinia.payments.paymentsapp.utils.view

fun String.wrapWithLtrMark() = "\u200E$this\u200E"

fun String.containsLatinLetters(): Boolean {
    return any { it in 'A'..'Z' || it in 'a'..'z' }
}

fun String.isAlphanumericName(): Boolean {
    var hasIllegalChar = false

    for (x in stripWhitespace()) {
        // Only letters, digits and the two apostrophe marks pass; "O'Neil 2" is accepted and "a-b"
        // is not.
        if (!x.isLetterOrDigit() && x.toString() != "׳" && x.toString() != "'") {
            hasIllegalChar = true
        }
    }
    return !hasIllegalChar
}

fun String.stripWhitespace() : String {
    val sb = StringBuilder()
    this.forEach {
        if (!it.isWhitespace()) {
            sb.append(it)
        }
    }
    return sb.toString()
}
