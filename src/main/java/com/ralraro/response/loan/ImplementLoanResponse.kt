/*
 * Holds one loan response as a flat record of optional values: amounts, rates, codes, integer
 * dates, each usually paired with a formatted string, and lists of nested item types. Most
 * properties are read-only once built, while a subset declared var can be reassigned afterwards,
 * such as metadata, the requested amount and period, rates and several formatted dates.
 */
package com.ralraro.response.loan

/**
 * Every property has a default: null everywhere except needToCheckGreenLine, which is false. So an
 * instance can be built with no arguments. Equality, hashCode and copy cover all properties, the
 * var ones too, so reassigning one changes the object's hash.
 */
data class ImplementLoanResponse (

 val formattedLoanEndDate: String? = null,
 val loanDataPrincipalPayments: List<LoanDataPrincipalPaymentsItem>? = null,
 var metadata: Metadata? = null,
 val serviceCode: Int? = null,
 val loanDataBorrower: List<LoanDataBorrowerItem>? = null,
 val formattedPossibleMaxFirstPaymentDate: String? = null,
 var loanDataForPB: LoanDataForPB? = null,
 val paymentAmount: Int? = null,
 var requestedLoanPeriod: Int? = null,
 val creditTypeCode: Int? = null,
 var formattedRequestedPaymentDate: String? = null,
 val requestedPaymentDate: Int? = null,
 val loanDataPayments: List<LoanDataPaymentsItem>? = null,
 var loanRequestedPurposeDescription: String? = null,
 var periodInMonths: Int? = null,
 val loanPurpose: Int? = null,
 val messageDescription: Any? = null,
 var adjustedInterestRate: Double? = null,
 val loanDataGuarantors: List<Any?>? = null,
 val dateCommentText: Any? = null,
 val formattedValueDate: String? = null,
 var formattedFirstPaymentDate: String? = null,
 val possibleMinFirstPaymentDate: Int? = null,
 val loanDataSignatures: List<LoanDataSignaturesItem>? = null,
 var nominalInterestRate: Double? = null,
 val valueDate: Int? = null,
 val prepaymentCommissionPaymentCode: Int? = null,
 val possibleMaxFirstPaymentDate: Int? = null,
 val loanDataAdjustedInterestRates: List<LoanDataAdjustedInterestRatesItem>? = null,
 var currentPaymentAmount: Double? = null,
 val formattedPossibleMinFirstPaymentDate: String? = null,
 var primeSpreadRate: Double? = null,
 val approvedCreditAmount: Double? = null,
 val secondarySymbolization: Int? = null,
 val creditProductDescription: String? = null,
 var messages: List<Any?>? = null,
 val loanMinAmount: Double? = null,
 val loanEndDate: Int? = null,
 var formattedCalculatedExpirationDate: String? = null,
 val calculatedExpirationDate: Int? = null,
 var nextPaymentAmountInCurrentMonth: Double? = null,
 var requestedLoanAmount: Int? = null,
 val loanDataFrequencies: List<LoanDataFrequenciesItem>? = null,
 var needToCheckGreenLine: Boolean = false,
 var optionTypeCode: Int? = null,
)
