/*
 * Carries loan request fields as nullable strings, and systemCode defaults to 99 when omitted.
 */
package com.ralraro.requests.loan

class LoanRequestBody(
    var requestedLoanAmount: String?,
    var requestedLoanPeriod: String?,
    var loanPurpose: String?,
    var messageReceiveIndication: String?,
    var creditProductId: String?,
    var firstPaymentDate: String?,
    val systemCode: Int? = 99
)
