/*
 * Holds the payment dates and interest rates of one entry; each date is kept both as an Int and as
 * a separate String field.
 */
package com.ralraro.response.loan

data class LoanDataFrequenciesItem(

    val formattedLastPaymentDate: String? = null,

    val primeSpreadRate: Double? = null,

    val lastPaymentDate: Int? = null,

    val firstPaymentDate: Int? = null,

    val interestCalculateFrequencyDesc: String? = null,

    val annualVariableInterestRate: Double? = null,

    val formattedFirstPaymentDate: String? = null
)
