/*
 * Holds a nullable payment amount and requested payment date as plain strings.
 */
package com.ralraro.requests.loan

class LoanApprovalRequestBody(
    var paymentAmount: String?,
    var requestedPaymentDate: String?,
)
