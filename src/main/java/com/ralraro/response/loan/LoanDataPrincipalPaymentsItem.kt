/*
 * Holds one principal payment schedule entry, keeping each date as both a raw integer and
 * preformatted text.
 */
package com.ralraro.response.loan

data class LoanDataPrincipalPaymentsItem(
    val formattedLastPaymentDate: String? = null,
    val lastPaymentDate: Int? = null,
    val principalPaymentFrequencyDescription: String? = null,
    val firstPaymentDate: Int? = null,
    val formattedFirstPaymentDate: String? = null,
    val paymentsNumber: Int? = null
)
