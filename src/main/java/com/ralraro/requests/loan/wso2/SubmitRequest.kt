/*
 * Data class of two required flags, giving value equality, copy and destructuring over both.
 */
package com.ralraro.requests.loan.wso2

data class SubmitRequest(
    var isLoanSuspended: Boolean,
    var approveIndication: Boolean
)
