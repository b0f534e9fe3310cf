package app.network.util.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    /**
     * Rewrites a date from one pattern to another, e.g. "20240315" from "yyyyMMdd" to
     * "yyyy-MM-dd" gives "2024-03-15". A date that does not match the source pattern gives null.
     */
    fun changeDateFormatFromSource(date: String, sourcePattern: String, targetPattern: String): String? {
        return try {
            val parsed = SimpleDateFormat(sourcePattern, Locale.US).parse(date) ?: return null
            SimpleDateFormat(targetPattern, Locale.US).format(parsed)
        } catch (e: ParseException) {
            null
        }
    }
}
