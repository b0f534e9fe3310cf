/*
 * Data class of two Boolean flags, and equality compares both of them.
 */
package com.ralraro.requests.loan.wso2

data class LoanSubmitRequest(var isLoanSuspended: Boolean, var approveIndication: Boolean)
