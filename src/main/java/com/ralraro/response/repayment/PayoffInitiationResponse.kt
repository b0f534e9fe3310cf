/*
 * Holds the values of a payoff initiation response in one flat data class whose properties all
 * default to null, alongside whatever state it inherits from BaseFlowResponse.
 */
package com.ralraro.response.repayment

import com.ralraro.response.loan.BaseFlowResponse

/**
 * Every property is nullable with a null default, so any subset can be supplied. Several dates
 * appear as an Int next to a formatted String counterpart, and some amounts are String while
 * others are Double. Only the var properties can be reassigned after construction. The generated
 * equals, hashCode, copy and toString cover only these constructor properties, not state inherited
 * from BaseFlowResponse.
 */
data class PayoffInitiationResponse(
  val formattedLoanEndDate: String? = null
  , val formattedNextPaymentDate: String? = null
  , val economicLossCommission: Double? = null
  , val creditSerialNumber: Int? = null
  , val payoffDate: Int? = null
  , var paymentTypeCode: PaymentTypeCode? = null
  , val paymentAmount: String? = null
  , val unitedCreditTypeCode: Int? = null
  , var payoffChangeCode: PayoffChangeCode? = null
  , var formattedMinPayoffDate: String? = null
  , val nonExistanceAdvanceNoticeCommisionAmount: Double? = null
  , val minPayoffDate: Int? = null
  , var debtAmount: String? = null
  , val bankNumber: Int? = null
  , val interestRate: Double? = null
  , val creditCurrencyCode: Int? = null
  , val nextPaymentDate: Int? = null
  , var formattedMaxPayoffDate: String? = null
  , val branchNumber: Int? = null
  , val maxPayoffDate: Int? = null
  , val arrearTotalAmount: Double? = null
  , var maxPayoffPaymentAmt: Double? = null
  , val indexCompensationCommisionAmount: Double? = null
  , var fyiMessage: List<FyiMessageItem>? = null
  , val accountNumber: Int? = null
  , val prepaymentHandlingCommisionAmount: Double? = null
  , var minPayoffPaymentAmt: Double? = null
  , val prepaymentCommissionAmt: Double? = null
  , val detailedAccountTypeCode: Int? = null
  , val executingPartyId: Int? = null
  , val loanEndDate: Int? = null
  , val nextPaymentAmount: Double? = null
  , var interestTypeDescription: String? = null
  , var requestIndicatorId: String? = null

) : BaseFlowResponse()
