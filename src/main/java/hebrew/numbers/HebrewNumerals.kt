/*
 * Spells a Double amount of money as Hebrew words for shekels and agorot. The amount is rounded to
 * a whole number of agorot and split into shekels and agorot. formatLarge spells the shekels,
 * choosing a branch by size and passing each group below a thousand to formatBelowThousand, while
 * formatAgorot spells the remainder. The two parts are joined and passed through two regex
 * replacements. All state is the fixed word tables in the companion object, which are only read.
 */
package hebrew.numbers

import kotlin.math.roundToLong

class HebrewNumerals {

    companion object {

        private val tens = listOf(
            "", "", "", "", "", "", "", "", "", "" )
            .toTypedArray()

        private val units = listOf(
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "").toTypedArray()

        // Also indexed by the agorot count below twenty.
        private val hundreds = listOf(
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "").toTypedArray()

        /**
         * Indexed by the thousands digit of amounts from 1000 to 9999, so 2500 reads thousands[2].
         */
        private val thousands = listOf(
            "", "", "אלפיים ",
            "שלושת אלפים ",
            "ארבעת אלפים ",
            "חמשת אלפים ",
            "ששת אלפים ",
            "שבעת אלפים ",
            "שמונת אלפים ",
            "תשעת אלפים ",
            "עשרת אלפים ").toTypedArray()

        // Spells out an amount in shekels, followed by its agorot.
        @JvmStatic
        fun convert(value: Double): String {
            // Scaling to agorot before rounding keeps float error from splitting wrongly; 3.75
            // gives 375, so agorot is 75 and shekels is 3.
            val total = (value * 100).roundToLong()
            val agorot = (total % 100).toInt()
            val shekels = (total / 100).toInt()
            val text = if (shekels == 0) {
                formatLarge(shekels) + " " + formatAgorot(agorot).removePrefix("")
            } else {
                formatLarge(shekels) + " " + formatAgorot(agorot)
            }
            return text
                .replace(Regex(""), "")
                .replace(Regex(""), " ")
        }

        /**
         * Counts 1 and 2 have fixed phrases. Below 20 the count indexes the hundreds table
         * directly. From 20 up, the tens digit reads tens and the unit digit reads hundreds, so 45
         * uses tens[4] and hundreds[5].
         */
        private fun formatAgorot(agorot: Int): String = when (agorot) {
            0 -> ""
            1 -> "ואגורה אחת"
            2 -> "ושתי אגורות"
            else -> if (agorot < 20) {
                "" + hundreds[agorot % 100] + " אגורות"
            } else {
                val unitsPart = if ((agorot % 10) != 0) "" + hundreds[agorot % 10] + " אגורות"
                else hundreds[agorot % 10] + " אגורות"
                "" + tens[(agorot / 10) % 10] + " " + unitsPart + " "
            }
        }

        /**
         * Ranges are tested in order. The range 11000 to 19999 indexes units by the thousands
         * count, so 15000 reads units[15]. From 20000 the thousands count is spelled as a number
         * of its own, so 250000 becomes formatBelowThousand(250) and then formatBelowThousand(0).
         * Amounts of a million or more give no shekel text.
         */
        private fun formatLarge(shekels: Int): String = when {
            0 <= shekels && shekels < 1 -> ""
            shekels == 1 -> "שקל אחד"
            shekels == 2 -> "שני שקלים"
            1 < shekels && shekels < 20 -> formatBelowThousand(shekels % 1000).removePrefix("") + ""
            20 <= shekels && shekels < 1000 -> formatBelowThousand(shekels % 1000) + ""
            1000 <= shekels && shekels < 10000 -> thousands[shekels / 1000] + " " + formatBelowThousand(shekels % 1000) + ""
            10000 <= shekels && shekels < 11000 -> "עשרת אלפים " + formatBelowThousand(shekels % 1000) + ""
            11000 <= shekels && shekels < 20000 -> units[shekels / 1000] +
                    "" + formatBelowThousand(shekels % 1000) + ""
            20000 <= shekels && shekels < 1000000 -> formatBelowThousand(shekels / 1000) +
                    "" + formatBelowThousand(shekels % 1000) + ""
            else -> ""
        }

        /**
         * Expects 0 to 999. When the last two digits are below 20, one units entry covers them;
         * otherwise the tens and unit digits are looked up apart. Without a hundreds digit the
         * result returns early; otherwise a hundreds word is put in front, so 347 becomes
         * hundreds[3], tens[4] and units[7].
         */
        private fun formatBelowThousand(shekels: Int): String {
            val result: String
            val hundredsDigit: Int
            if (shekels % 100 < 20) {
                result = if ((shekels % 100 != 0)) "" + units[shekels % 100] + " "
                else " "
                hundredsDigit = shekels / 100
                if (hundredsDigit == 0)
                    return result
            } else {
                result = if ((shekels % 10 != 0))
                    tens[(shekels / 10) % 10] + " " + ("" + units[shekels % 10] + " ") + " "
                else "" + tens[(shekels / 10) % 10] + " "
                hundredsDigit = shekels / 100
                if (hundredsDigit == 0)
                    return result.removePrefix("")
            }

            // One and two hundred have their own forms; other digits read the hundreds table.
            return when (hundredsDigit) {
                1 -> "" + result
                2 -> "מאתיים " + result
                else -> hundreds[hundredsDigit] + "" + result
            }
        }
    }
}
