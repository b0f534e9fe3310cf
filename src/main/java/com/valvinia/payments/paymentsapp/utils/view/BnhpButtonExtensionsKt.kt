/*
 * Enables or disables a button with a matching blue or grey rounded background, keeping the old
 * background if loading the drawable returns null.
 */
package com.valvinia.payments.paymentsapp.utils.view

import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.paymentsapp.R

fun BnhpButton.setButtonEnabled(enabled: Boolean) {
    isEnabled = enabled
    val drawable = ContextCompat.getDrawable(context, if (enabled) R.drawable.blue_round_rect else R.drawable.grey_round_rect)
    if (drawable != null) {
        background = drawable
    }
}
