/*
 * Holds the details of a loan repayment or payoff as one immutable-by-default record built on
 * BaseFlowResponse. Every property is nullable and defaults to null, so an instance can be built
 * from any subset of values. Many dates appear twice: as an Int field and as a matching formatted
 * String field. Each pair is set on its own, and nothing keeps the two in step.
 */
package com.ralraro.response.repayment

import com.ralraro.response.loan.BaseFlowResponse

/**
 * Because this is a data class, equals, hashCode, toString and copy use only the constructor
 * properties listed here and ignore anything inherited from BaseFlowResponse. The var properties,
 * such as payoffDate, paymentAmount and interestRate, can be reassigned after construction, which
 * changes the hashCode of an instance already stored in a hash-based collection.
 */
data class LoanRepaymentDetailsResponse(
    val formattedLoanEndDate: String? = null,
    val economicLossCommission: Double? = null,
    val executingTime: Int? = null,
    var creditSerialNumber: Int? = null,
    val shortCreditTypeDescription: String? = null,
    var payoffDate: String? = null,
    val paymentTypeCode: PaymentTypeCode? = null,
    val formattedMinPayoffDate: String? = null,
    val executingDate: Int? = null,
    val arrearsInterestPaymentBalance: Double? = null,
    var debtAmount: String? = null,
    val nextPaymentDate: Int? = null,
    val formattedMaxPayoffDate: String? = null,
    val fullDisclosureData: FullDisclosureData? = null,
    val maxPayoffDate: Int? = null,
    val maxPayoffPaymentAmt: Double? = null,
    var paymentsSpreadMethodDescription: String? = null,
    var fyiMessage: List<FyiMessageItem>? = null,
    val formattedPayoffDate: String? = null,
    var prepaymentCommissionAmt: String? = null,
    val detailedAccountTypeCode: Int? = null,
    val executingPartyId: Int? = null,
    val subSymbolizationCode: Int? = null,
    val payingBranchNumber: Int? = null,
    val formattedNextPaymentDate: String? = null,
    var paymentAmount: String? = null,
    val paymentsSpreadMethodCode: Int? = null,
    val unitedCreditTypeCode: Int? = null,
    val payoffChangeCode: PayoffChangeCode? = null,
    val nonExistanceAdvanceNoticeCommisionAmount: Double? = null,
    val minPayoffDate: Int? = null,
    val formattedExecutingDate: Any? = null,
    val bankNumber: Int? = null,
    var interestRate: String? = null,
    val creditCurrencyCode: Int? = null,
    val branchNumber: Int? = null,
    val arrearTotalAmount: Double? = null,
    val actualPrincipalBalance: Double? = null,
    val interestAmount: String? = null,
    val indexCompensationCommisionAmount: Double? = null,
    val accountNumber: Int? = null,
    val prepaymentSwitch: Int? = null,
    val prepaymentHandlingCommisionAmount: Double? = null,
    val minPayoffPaymentAmt: Double? = null,
    val payingAccountNumber: Int? = null,
    val paymentTypeDescription: String? = null,
    val loanEndDate: Int? = null,
    val nextPaymentAmount: Double? = null,
    var interestTypeDescription: String? = null

) : BaseFlowResponse()
