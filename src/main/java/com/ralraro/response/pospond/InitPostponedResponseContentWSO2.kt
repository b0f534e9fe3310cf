/*
 * Holds the deferred-payment start details as nullable strings; none has a default, so every field
 * must be passed at construction.
 */
package com.ralraro.response.pospond

data class InitPostponedResponseContentWSO2(
    val shortCreditTypeDescription: String?,
    val loanAmount: String?,
    val graceMonths: String?,
    val deferredPaymentType: String?,
    val deferredLoanPaymentAmount: String?,
    val graceQuantity: String?,
    val historyGraceQuantity: String?,
    val deferredPaymentRequestIndicatorId: String?
)
