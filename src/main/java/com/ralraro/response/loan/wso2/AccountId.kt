/*
 * Immutable holder for bank, branch and account numbers; each defaults to null.
 */
package com.ralraro.response.loan.wso2

data class AccountId(
    val bankNumber: Int? = null,
    val branchNumber: Int? = null,
    val accountNumber: Int? = null
)
