/*
 * Carries one loan suggestion as nullable strings, several paired as a value and its description,
 * all defaulting to null.
 */
package com.ralraro.response.loan

data class CellSuggestionContent(
    val loanAmount: String? = null,
    val loanType: String? = null,
    val loanIntrest: String? = null,
    val loanIntrestDesc: String? = null,
    val loanPeriod: String? = null,
    val loanPeriodDesc: String? = null,
    val loanCommentA: String? = null,
    val loanCommentB: String? = null
)
