/*
 * Collects loan option ranges, dates and lists; both the lists and their elements are nullable, so
 * readers must check both levels.
 */
package com.ralraro.response.loan.wso2

data class PosLoanOptionsResponseModelWSO2(
    val defaultFirstPaymentDate: String? = null,
    val loanPurposeCode: List<LoanPurposeCodeResponseModelWSO2?>? = null,
    val amountRange: AmountRangeResponseModelWSO2? = null,
    val periodRangeInMonth: AmountRangeResponseModelWSO2? = null,
    val firstPaymentDate: FirstPaymentDateResponseModelWSO2? = null,
    val paymentOptions: List<PaymentOptions?>? = null
)
