/*
 * Wraps one nullable hidden string, which defaults to null.
 */
package com.ralraro.response.loan

data class SequentMonthlyLoanPaymentNumber(
    val hidden: String? = null
)
