/*
 * Holds the principal, interest, deferred-interest and balance amounts of one payment event, with
 * its date.
 */
package com.ralraro.response.loan

/**
 * Every property defaults to null, so a partial record still builds and missing amounts stay null
 * rather than zero.
 */
data class LoanDataPaymentsItem(

    val nextPaymentAmountInCurrentMonth: Double? = null,

    val principalPaymentAmount: Double? = null,

    val eventNumber: Int? = null,

    val amortizationSchedulePrincipalBalance: Double? = null,

    val formattedPaymentDate: String? = null,

    val deferredInterestPaymentAmt: Double? = null,

    val interestPaymentAmount: Double? = null,

    val nominalDeferredInterestAmt: Double? = null,

    val paymentDate: Int? = null,

    val nominalDeferredInterestBalance: Double? = null
)
