/*
 * Wraps a single nullable string that defaults to null when omitted.
 */
package com.ralraro.response.repayment

data class EconomicLossCommission(
    val hidden: String? = null
)
