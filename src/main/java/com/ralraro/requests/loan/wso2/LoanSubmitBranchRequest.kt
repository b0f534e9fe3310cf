/*
 * As a data class, it compares and copies by its contact and both Boolean flags.
 */
package com.ralraro.requests.loan.wso2

data class LoanSubmitBranchRequest(
    var contact: Contact,
    var isLoanSuspended: Boolean,
    var approveIndication: Boolean
)
