/*
 * Carries a nullable payment amount, payoff change code and payoff date as strings, with an
 * integer payment type code.
 */
package com.ralraro.requests.repayment

class PayOffApprovalBody(
    var paymentAmount: String?,
    var paymentTypeCode: Int?,
    var payoffChangeCode: String?,
    var payoffDate: String?
)
