package sdk.loans.core.utils

import android.content.Context
import sdk.loans.core.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Amounts as the loans screens show them: thousands separated, with the shekel sign in front. */
object NumberUtils {

    /** 12500.5 gives "12,500.5"; no amount gives an empty text. */
    fun thousandsFormatter(amount: Double?): String {
        if (amount == null) return ""
        return DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US)).format(amount)
    }

    /** "12,500" gives "₪12,500" (the sign is the app's shekel_unicode string). */
    fun getShakelNumber(context: Context?, number: String): String {
        val sign = context?.getString(R.string.shekel_unicode) ?: "\u20AA"
        return sign + number
    }
}
