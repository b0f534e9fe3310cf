/*
 * Describes a calculated loan's repayment plan: first, periodic and last payment amounts, the
 * payment count and last date, plus nested interest, commission and schedule objects and account
 * codes.
 */
package com.ralraro.response.loan.wso2

/**
 * Every property is nullable and defaults to null, so readers must handle absent values. Dates are
 * kept as plain strings, and data class equality compares all eighteen properties.
 */
data class CalculatedLoanDetailsObject(
    val firstPayment: Double? = null,
    val periodicPayment: Double? = null,
    val numberOfPayments: Int? = null,
    val isBrokenPeriod: Boolean? = null,
    val lastPaymentDate: String? = null,
    val loanCommision: LoanCommisionObject? = null,
    val loanInterest: LoanInterestResponseObject? = null,
    val linkageMethodCode: Int? = null,
    val creditAccountType: Int? = null,
    val creditAccountAttribute: Int? = null,
    val standingOrderCode: Int? = null,
    val amortizationScheduleCode: AmortizationScheduleCodeObject? = null,
    val loanValueDate: String? = null,
    val graceInMonth: Int? = null,
    val loanSN: Int? = null,
    val creditInitiativeCode: Int? = null,
    val lastPaymentAmount: Double? = null,
    val collectionTermCommissionTotal: Int? = null
)
