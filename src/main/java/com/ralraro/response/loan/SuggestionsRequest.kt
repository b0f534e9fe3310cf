/*
 * Carries the requested loan amount and its purpose, as both code and description.
 */
package com.ralraro.response.loan

data class SuggestionsRequest(
    val actualRequestAmount: Double,
    val loanPurposeCode: Int,
    val loanPurposeDescription: String
)
