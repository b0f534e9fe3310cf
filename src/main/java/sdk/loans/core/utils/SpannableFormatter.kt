package sdk.loans.core.utils

import android.text.SpannableString

/** Text for the amount field, which the field takes as a spannable (its length places the cursor). */
object SpannableFormatter {

    fun set(amount: String): SpannableString = SpannableString(amount)
}
