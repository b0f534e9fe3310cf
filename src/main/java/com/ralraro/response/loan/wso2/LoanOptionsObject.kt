/*
 * Plain data holder for loan options; every property is nullable and defaults to null.
 */
package com.ralraro.response.loan.wso2

/**
 * Amount bounds are Long, month bounds are Int, and first-payment-date bounds are strings.
 */
data class LoanOptionsObject(
        val loanPurposeCode: List<LoanPurposeObject>? = null,
        val amountRange: MinMaxLong? = null,
        val periodRangeInMonth: MinMaxInt? = null,
        val firstPaymentDate: MinMaxString? = null,
        val defaultFirstPaymentDate: String? = null,
        val paymentOptions: List<PaymentOptionsObject>? = null
)
