package com.valvinia.payments.paymentsapp.bitgov.subscriptions

import androidx.annotation.StringRes

/**
 * The texts of the "stop this subscription" confirmation that the list screen shows: its title,
 * its message (formatted with the partner's name) and the confirming button, as string ids.
 */
class UnsubscribeMessages(
    @StringRes private val title: Int,
    @StringRes private val message: Int,
    @StringRes private val buttonText: Int
) {
    fun titleRes() = title
    fun messageRes() = message
    fun buttonTextRes() = buttonText
}
