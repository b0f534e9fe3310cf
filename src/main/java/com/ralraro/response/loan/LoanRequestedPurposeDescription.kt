/*
 * Carries a single nullable string, hidden, that stays null unless one is supplied.
 */
package com.ralraro.response.loan

data class LoanRequestedPurposeDescription(
    val hidden: String? = null
)
