/*
 * Checks birthday text typed into separate day, month and year fields and decides when focus may
 * move on between them. Age limits come from StaticFileStore.kycRegulation, falling back to 14 and
 * 120. They are read once when the companion initialises, which fixes the year range from the
 * calendar year at that moment. Each per-field check accepts empty text but assumes digits, since
 * toInt throws on anything else.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import com.valvinia.payments.base.utils.DateUtils
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import java.util.Calendar

class BirthdayValidator {
    companion object {
        private var MAX_AGE = StaticFileStore.kycRegulation.validations?.maximumAge ?: 120
        private var MIN_AGE = StaticFileStore.kycRegulation.validations?.minimumAge ?: 14
        /**
         * For current year Y, years Y minus 121 through Y minus 14 pass; the extra year keeps
         * someone aged 120 whose birthday is still ahead.
         */
        private val MAX_YEAR = Calendar.getInstance()[Calendar.YEAR] - MIN_AGE
        private val MIN_YEAR = Calendar.getInstance()[Calendar.YEAR] - MAX_AGE - 1

        // True once the typed day can no longer be extended, so focus may move on
        private fun autoMoveToMonth(input: String): Boolean {
            if (input.isEmpty()) return false
            val cInput = input.toInt()
            // A lone 4 to 9 cannot begin a two-digit day, so the field is complete; 0 to 3 waits
            // for a second digit.
            if (input.length == 1 && cInput in 4..9)
                return true
            else if (input.length == 2 && cInput in 1..31)
                return true
            return false
        }

        // True once the typed month can no longer be extended, so focus may move on
        private fun autoMoveToYear(input: String): Boolean {
            if (input.isEmpty()) return false
            val cInput = input.toInt()
            if (input.length == 1 && cInput in 2..9)
                return true
            else if (input.length == 2 && cInput in 1..12)
                return true
            return false
        }

        fun autoMove(input: String, type: BirthdayEditTextType): Boolean = when (type) {
            BirthdayEditTextType.DAY -> autoMoveToMonth(input)
            BirthdayEditTextType.MONTH -> autoMoveToYear(input)
            else -> false
        }

        fun dayValidator(input: String): Boolean {
            if (input.isEmpty()) return true
            val cInput = input.toInt()
            // Rejects "00" but lets a single 0 stand as the start of 01 to 09.
            if (input.length == 2 && cInput == 0)
                return false
            return cInput in 0..31
        }

        fun monthValidator(input: String): Boolean {
            if (input.isEmpty()) return true
            val cInput = input.toInt()
            if (input.length == 2 && cInput == 0)
                return false
            return cInput in 0..12
        }

        fun yearValidator(input: String): Boolean {
            if (input.isEmpty()) return true
            val cInput = input.toInt()
            return cInput in MIN_YEAR..MAX_YEAR
        }

        fun ageValidation(day: Int, month: Int, year: Int): Boolean {
            val dobCalendar = Calendar.getInstance()
            val today = Calendar.getInstance()
            dobCalendar.set(year, month - 1, day)
            // Year difference, minus one if this year's birthday is still ahead; a birthday
            // falling today counts as reached.
            var age: Int = today[Calendar.YEAR] - dobCalendar[Calendar.YEAR]
            if (today[Calendar.MONTH] < dobCalendar[Calendar.MONTH] ||
                today[Calendar.MONTH] == dobCalendar[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dobCalendar[Calendar.DAY_OF_MONTH]
            ) {
                age--
            }
            return age in MIN_AGE..MAX_AGE
        }

        fun isValidDate(input: String): Boolean {
            return DateUtils.isValidDateFormat(input, "dd/MM/yyyy")
                && yearValidator(input.split("/")[2])
                && monthValidator(input.split("/")[1])
                && dayValidator(input.split("/")[0])
        }
    }
}
