/*
 * Loan options built from shared min/max types, with each property nullable and null by default.
 */
package com.ralraro.response.loan.wso2

/**
 * Unlike LoanOptionsObject, purposes use LoanPurposeCodeObject, and flexiblePaymentInfo is added
 * alongside paymentOptions.
 */
data class LoanOptionsResponseObject(
        val defaultFirstPaymentDate: String? = null,
        val loanPurposeCode: List<LoanPurposeCodeObject>? = null,
        val amountRange: MinMaxLong? = null,
        val periodRangeInMonth: MinMaxInt? = null,
        val firstPaymentDate: MinMaxString? = null,
        val flexiblePaymentInfo: List<FlexiblePaymentInfoObject>? = null,
        val paymentOptions: List<PaymentOptionsObject>? = null
)
