/*
 * Pairs a nullable credit product id with a nullable loan account string.
 */
package com.ralraro.response.loan

data class BitLoanInitResponse(
    val creditProductId: Int? = null,
    val loanAccount: String? = null,
)
