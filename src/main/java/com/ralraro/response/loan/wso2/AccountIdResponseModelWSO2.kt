/*
 * Holds bank, branch and Int account numbers, all null unless given.
 */
package com.ralraro.response.loan.wso2

data class AccountIdResponseModelWSO2(
    val bankNumber: Int? = null,
    val branchNumber: Int? = null,
    val accountNumber: Int? = null
)
