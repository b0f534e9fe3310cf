/*
 * Holds the values of a loan payoff response as read-only properties: account and loan
 * identifiers, payoff and payment dates, amounts, commissions and rates, plus nested payment-type,
 * payoff-change, disclosure and message objects. It has no logic beyond what the data class and
 * BaseFlowResponse supply.
 */
package com.ralraro.response.repayment

import com.ralraro.response.loan.BaseFlowResponse

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and callers must null-check each value. The generated equals, hashCode, copy and toString use
 * only these constructor properties, not state inherited from BaseFlowResponse. Dates appear
 * twice, as an Int and as a formatted String, and nothing here keeps the two in step. fyiMessage
 * may be null or hold null items. paymentsSpreadMethodDescription is typed Any?, so its content
 * type is not fixed.
 */
data class ExecutePayoffResponse(
    val formattedLoanEndDate: String? = null,
    val economicLossCommission: Double? = null,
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
    val fullDisclosureData: FullDisclosureData? = null,
    val maxPayoffDate: Int? = null,
    val maxPayoffPaymentAmt: Double? = null,
    val paymentsSpreadMethodDescription: Any? = null,
    val fyiMessage: List<FyiMessageItem?>? = null,
    val formattedPayoffDate: String? = null,
    val prepaymentCommissionAmt: Double? = null,
    val detailedAccountTypeCode: Int? = null,
    val executingPartyId: Int? = null,
    val subSymbolizationCode: Int? = null,
    val payingBranchNumber: Int? = null,
    val formattedNextPaymentDate: String? = null,
    val paymentAmount: Double? = null,
    val paymentsSpreadMethodCode: Int? = null,
    val unitedCreditTypeCode: Int? = null,
    val payoffChangeCode: PayoffChangeCode? = null,
    val nonExistanceAdvanceNoticeCommisionAmount: Double? = null,
    val minPayoffDate: Int? = null,
    val formattedExecutingDate: String? = null,
    val bankNumber: Int? = null,
    val interestRate: Double? = null,
    val creditCurrencyCode: Int? = null,
    val branchNumber: Int? = null,
    val arrearTotalAmount: Double? = null,
    val actualPrincipalBalance: Double? = null,
    val interestAmount: Double? = null,
    val indexCompensationCommisionAmount: Double? = null,
    val accountNumber: Int? = null,
    val prepaymentSwitch: Int? = null,
    val prepaymentHandlingCommisionAmount: Double? = null,
    val minPayoffPaymentAmt: Double? = null,
    val payingAccountNumber: Int? = null,
    val paymentTypeDescription: String? = null,
    val loanEndDate: Int? = null,
    val nextPaymentAmount: Double? = null,
    val interestTypeDescription: String? = null
): BaseFlowResponse()
