/*
 * Wraps one required RepaymentApproveInputResponse, which in turn nests a
 * RequestedRepaymentDetailsResponse.
 */
package com.ralraro.requests.repayment.wso2

class LoanRepaymentApproveRequestBodyWSO2(
    var repaymentApproveInput: RepaymentApproveInputResponse
)
