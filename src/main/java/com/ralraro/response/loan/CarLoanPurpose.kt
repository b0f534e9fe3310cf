/*
 * Pairs a loan purpose code with its description, both optional and mutable.
 */
package com.ralraro.response.loan

data class CarLoanPurpose(
    var loanRequestedPurposeDescription: String?= null,
    var loanPurpose: Int?= null
)
