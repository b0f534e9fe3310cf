/*
 * Holds a loan repayment or payoff result: balances, payment amounts, payoff date limits, interest
 * details and the commissions charged. Every field is nullable and defaults to null, so an
 * instance can be built from any subset of values or with no arguments. Most dates appear twice,
 * as an Int and as a formatted String; formattedExecutingDate is typed Any instead.
 */
package com.ralraro.response.repayment

import com.ralraro.response.loan.BaseFlowResponse

/**
 * Five commission fields are var, so they can be reassigned after construction. Four of them are
 * Strings while prepaymentCommissionAmt is a Double, so combining them needs a conversion. As a
 * data class, equals, hashCode, copy and toString use only these constructor properties, not any
 * state inherited from BaseFlowResponse.
 */
data class CommisionResponse(
    val formattedLoanEndDate: String? = null,
    var economicLossCommission: String? = null,
    val executingTime: Int? = null,
    val creditSerialNumber: Int? = null,
    val shortCreditTypeDescription: String? = null,
    val payoffDate: Int? = null,
    val paymentTypeCode: PaymentTypeCode? = null,
    val formattedMinPayoffDate: String? = null,
    val executingDate: Int? = null,
    val arrearsInterestPaymentBalance: Double? = null,
    val debtAmount: Double? = null,
    val nextPaymentDate: Int? = null,
    val formattedMaxPayoffDate: String? = null,
    val fullDisclosureData: Any? = null,
    val maxPayoffDate: Int? = null,
    val maxPayoffPaymentAmt: Double? = null,
    val paymentsSpreadMethodDescription: Any? = null,
    val fyiMessage: List<FyiMessageItem?>? = null,
    val formattedPayoffDate: String? = null,
    var prepaymentCommissionAmt: Double? = null,
    val detailedAccountTypeCode: Int? = null,
    val executingPartyId: Int? = null,
    val subSymbolizationCode: Int? = null,
    val payingBranchNumber: Int? = null,
    val formattedNextPaymentDate: String? = null,
    val paymentAmount: Double? = null,
    val paymentsSpreadMethodCode: Int? = null,
    val unitedCreditTypeCode: Int? = null,
    val payoffChangeCode: PayoffChangeCode? = null,
    var nonExistanceAdvanceNoticeCommisionAmount : String? = null,
    val minPayoffDate: Int? = null,
    val formattedExecutingDate: Any? = null,
    val bankNumber: Int? = null,
    val interestRate: Double? = null,
    val creditCurrencyCode: Int? = null,
    val branchNumber: Int? = null,
    val arrearTotalAmount: Double? = null,
    val actualPrincipalBalance: Double? = null,
    val interestAmount: Double? = null,
    var indexCompensationCommisionAmount : String? = null,
    val accountNumber: Int? = null,
    val prepaymentSwitch: Int? = null,
    var prepaymentHandlingCommisionAmount : String? = null,
    val minPayoffPaymentAmt: Double? = null,
    val payingAccountNumber: Int? = null,
    val paymentTypeDescription: String? = null,
    val loanEndDate: Int? = null,
    val nextPaymentAmount: Double? = null,
    val interestTypeDescription: String? = null
) : BaseFlowResponse()
