/*
 * Holds the figures of one calculated loan: payment amounts and count, dates as strings, numeric
 * codes, and nested commission, interest and amortization models.
 */
package com.ralraro.response.loan.wso2

/**
 * Every field is nullable and defaults to null, so readers must null-check each value.
 */
data class CalculatedLoanDetailsResponseModelWSO2(
    val firstPayment: Double? = null,
    val secondPayment: Double? = null,
    val periodicPayment: Double? = null,
    val numberOfPayments: Int? = null,
    val isBrokenPeriod: Boolean? = null,
    val lastPaymentDate: String? = null,
    val loanCommision: LoanCommisionResponseModelWSO2? = null,
    val loanInterest: LoanInterestResponseModelWSO2? = null,
    val creditAccountType: Int? = null,
    val creditAccountAttribute: Int? = null,
    val standingOrderCode: Int? = null,
    val amortizationScheduleCode: AmortizationScheduleCodeResponseModelWSO2? = null,
    val loanValueDate: String? = null,
    val graceInMonth: Int? = null,
    val loanSN: Int? = null
)
