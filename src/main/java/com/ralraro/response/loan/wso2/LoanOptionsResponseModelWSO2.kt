/*
 * Loan options built from the WSO2 response types, with each property nullable and null by
 * default.
 */
package com.ralraro.response.loan.wso2

/**
 * The month range reuses the amount-range type.
 */
data class LoanOptionsResponseModelWSO2(
        val defaultFirstPaymentDate: String? = null,
        val loanPurposeCode: List<LoanPurposeCodeResponseModelWSO2>? = null,
        val amountRange: AmountRangeResponseModelWSO2? = null,
        val periodRangeInMonth: AmountRangeResponseModelWSO2? = null,
        val firstPaymentDate: FirstPaymentDateResponseModelWSO2? = null
)
