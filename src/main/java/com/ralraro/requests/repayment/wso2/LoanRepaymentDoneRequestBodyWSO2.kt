/*
 * Wraps one required RepaymentDoneInputResponse, whose only property is a boolean switch.
 */
package com.ralraro.requests.repayment.wso2

class LoanRepaymentDoneRequestBodyWSO2(
    var repaymentDoneInput: RepaymentDoneInputResponse
)
