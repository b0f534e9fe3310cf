/*
 * Mutable account identifier whose account number is a Long, not an Int.
 */
package com.ralraro.response.loan.wso2

data class AccountIdObject(
    var bankNumber: Int? = null,
    var branchNumber: Int? = null,
    var accountNumber: Long? = null
)
