package com.ralraro.model

/**
 * The key of a legacy loan request: its serial number and its type code and sub code.
 */
data class LegacyLoanData(
    val loanSN: Int,
    val code: Int,
    val subCode: Int
)
