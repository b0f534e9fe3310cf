/*
 * Holds an action type, an integer loanSN and a loan type code, all required.
 */
package com.ralraro.requests.loan.wso2

class LoanCancelRequestBodyWSO2(
    var actionType: String,
    var loanSN: Int,
    var loanTypeCode: LoanTypeCode
)
