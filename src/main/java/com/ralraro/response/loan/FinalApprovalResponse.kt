/*
 * Holds a loan's final-approval data as one immutable-by-default record in which every property is
 * nullable and defaults to null, so a partial instance can be built from any subset of values.
 * Several dates and times appear both as an Int and as a separate formatted String, and nothing
 * here keeps the two in step.
 */
package com.ralraro.response.loan

/**
 * Only the var properties can be reassigned after construction; list properties may be null
 * themselves and may also contain null elements, so readers must check both.
 */
data class FinalApprovalResponse(
    var formattedLoanEndDate: String? = null,
    val executingTime: Int? = null,
    val loanDataPrincipalPayments: List<LoanDataPrincipalPaymentsItem?>? = null,
    val metadata: Metadata? = null,
    val formattedExecutingTime: String? = null,
    val serviceCode: Int? = null,
    val loanDataBorrower: List<LoanDataBorrowerItem?>? = null,
    val formattedLoanRequestCreateTimestamp: String? = null,
    val loanDataSignatures: List<LoanDataSignaturesItem?>? = null,
    var loanDataForPB: LoanDataForPB? = null,
    val paymentAmount: Int? = null,
    val loanDataAdjustedInterestRates: List<LoanDataAdjustedInterestRatesItem?>? = null,
    var formattedRequestedPaymentDate: String? = null,
    val requestedPaymentDate: Int? = null,
    val loanDataPayments: List<LoanDataPaymentsItem?>? = null,
    var loanRequestedPurposeDescription: String? = null,
    var periodInMonths: Int? = null,
    val creditProductDescription: String? = null,
    val loanPurpose: Int? = null,
    var loanPurposeNdl: LoanPurpose? = null,
    val loanRequestCreateTimestamp: Int? = null,
    val loanEndDate: Int? = null,
    val loanDataFrequencies: List<LoanDataFrequenciesItem?>? = null,
    val loanDataGuarantors: List<Any?>? = null,
    var fyiMessage: List<FyiMessageItem?>? = null,
    val creditSerialNumber: Int? = null
)
