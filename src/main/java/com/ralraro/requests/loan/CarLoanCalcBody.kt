/*
 * Wraps a single nullable loan purpose code for a car loan calculation.
 */
package com.ralraro.requests.loan

data class CarLoanCalcBody(
    val loanPurposeCode: Int?
)
