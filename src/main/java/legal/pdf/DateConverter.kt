/*
 * Converts date strings between two SimpleDateFormat patterns, both fixed to Locale.US so parsing
 * and output do not vary with the device locale; one method returns reformatted text, the other
 * turns it into an Int.
 */
package legal.pdf

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateConverter {

    fun formatDate(date: String?, originalFormat: String, targetFormat: String): String {
        // The literal text "null" returns an empty string before any parsing is attempted.
        if (date.equals("null")) {
            return ""
        }
        val initialDateFormat: SimpleDateFormat = SimpleDateFormat(originalFormat, Locale.US)
        val sourceFormatter = SimpleDateFormat(targetFormat, Locale.US)
        var dateFromSource: Date? = null
        try {
            dateFromSource = initialDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // A parse failure leaves dateFromSource null, which also yields an empty string.
        return if (dateFromSource == null) "" else sourceFormatter.format(dateFromSource).toString()
    }

    fun parseDateToInt(stringDate: String, originalFormat: String, targetFormat: String): Int {
        val initialDateFormat: SimpleDateFormat = SimpleDateFormat(originalFormat, Locale.US)
        val sourceFormatter = SimpleDateFormat(targetFormat, Locale.US)
        var dateFromSource: Date? = null
        try {
            dateFromSource = initialDateFormat.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()

        }

        // The target pattern must produce only digits for toInt to succeed; yyyyMMdd, for example,
        // gives eight digits.
        return sourceFormatter.format(dateFromSource).toInt()

    }
}
