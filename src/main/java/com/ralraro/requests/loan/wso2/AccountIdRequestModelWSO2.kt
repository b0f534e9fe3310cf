/*
 * Groups account, bank and branch numbers, all required non-null strings.
 */
package com.ralraro.requests.loan.wso2

class AccountIdRequestModelWSO2(
    var accountNumber: String,
    var bankNumber: String,
    var branchNumber: String
)
