/*
 * Holds exactly one non-null RequestedRepaymentDetailsResponse and nothing else.
 */
package com.ralraro.requests.repayment.wso2

class RepaymentApproveInputResponse(
    var requestedRepaymentDetails: RequestedRepaymentDetailsResponse
)
