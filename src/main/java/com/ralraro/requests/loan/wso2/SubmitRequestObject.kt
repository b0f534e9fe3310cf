/*
 * Unlike SubmitRequest, both flags have defaults: isLoanSuspended is nullable and starts false,
 * approveIndication starts true.
 */
package com.ralraro.requests.loan.wso2

class SubmitRequestObject (
    var isLoanSuspended: Boolean? = false,
    var approveIndication: Boolean = true
)
