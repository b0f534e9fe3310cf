/*
 * Maps integer codes to display modes; null and unknown codes become REGULAR.
 */
package com.valvinia.payments.paymentsapp.errors3

enum class DisplayMode(val value: Int) {
    SKIP(0),
    SHORT(1),
    REGULAR(2);

    companion object {

        fun fromValue(code: Int?) = when (code) {
            0 -> SKIP
            1 -> SHORT
            else -> REGULAR
        }
    }
}
