/*
 * Identifies which birthday field, day, month or year, autoMove checks.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

enum class BirthdayEditTextType {
    DAY,
    MONTH,
    YEAR
}
