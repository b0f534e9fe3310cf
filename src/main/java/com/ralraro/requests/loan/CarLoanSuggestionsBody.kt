/*
 * Supplies a request amount, a purpose code and a selection box code; only the amount may be null.
 */
package com.ralraro.requests.loan

data class CarLoanSuggestionsBody(
    val actualRequestAmount: Double?,
    val loanPurposeCode: Int,
    val selectionBoxCode: Int
)
