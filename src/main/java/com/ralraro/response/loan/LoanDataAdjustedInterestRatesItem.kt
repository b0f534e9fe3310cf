/*
 * Describes one adjusted interest rate with its first and last payment dates, each kept as an Int
 * and as formatted text, all defaulting to null.
 */
package com.ralraro.response.loan

data class LoanDataAdjustedInterestRatesItem(

	val formattedLastPaymentDate: String? = null,

	val lastPaymentDate: Int? = null,

	val firstPaymentDate: Int? = null,

	val adjustedInterestRate: Double? = null,

	val formattedFirstPaymentDate: String? = null
)
