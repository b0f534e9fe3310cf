/*
 * Carries moment loan fields; partyAcceptationExistanceSwitch defaults to 1 and systemCode to 99.
 */
package com.ralraro.requests.loan

class MomentLoanRequestBody(
    var creditProductId: String?,
    var firstPaymentDate: String?,
    var loanPurpose: String?,
    var loanRequestedPurposeDescription: String?,
    var partyAcceptationExistanceSwitch: Int? = 1,
    var requestedLoanAmount: String?,
    var requestedLoanPeriod: String?,
    val systemCode: Int? = 99
)
