/*
 * Groups the many values of a loan request approval response into one Kotlin data class. Amounts,
 * rates, codes and dates are nullable typed fields; nested values use the Metadata, LoanPurpose,
 * MessagesItem and MessagesMap types; other fields are untyped Any? slots that readers must cast
 * themselves.
 */
package com.ralraro.response.loan

/**
 * Every constructor parameter is nullable and defaults to null, so the class can be built with no
 * arguments and any field left unset stays null. Fields declared var, such as loanPurpose,
 * requestedLoanAmount and the possible min and max loan amounts, can be reassigned after
 * construction; the rest are fixed. The generated equals, hashCode, toString and copy cover all of
 * them, so reassigning a var field changes equality and the hash code.
 */
data class LoanRequestApproveResponse(

	val metadata: Metadata? = null,

	val screenTitle: String? = null,

	val endDate: Int? = null,

	var formattedLastPaymentDate: Any? = null,

	val creditSerialNumber: Int? = null,

	var loanMinPeriod: Int? = null,

	val formattedLoanRequestCreateTimestamp: Any? = null,

	val annualVariableInterestRate: Double? = null,

	var formattedPossibleMaxFirstPaymentDate: String? = null,

	val loanDataForPB: Any? = null,

	var formattedFirstPaymentDate: String? = null,

	val password: Any? = null,

	val principalPaymentFrequencyDescription: Any? = null,

	var loanPurpose: LoanPurpose? = null,

	val adjustedInterestRate: Double? = null,

	val partyId: Int? = null,

	var requestedLoanAmount: Int? = null,

	val nextPaymentAmountInCurrentMonth: Double? = null,

	val lastApproverSwitch: Int? = null,

	val formattedLoanStartDate: String? = null,

	val loanStartDate: Int? = null,

	val principalPaymentFrequencyCode: Int? = null,

	var loanMaxPeriod: Int? = null,

	val paymentsSpreadMethodDescription: Any? = null,

	val formattedEndDate: Any? = null,

	val interestPaymentFrequency: Int? = null,

	val loanDataAdjustedInterestRates: Any? = null,

	val partyGeneralCharacteristicCode: Int? = null,

	val currentPaymentAmount: Double? = null,

	val phoneNumber: Any? = null,

	var formattedPossibleMinFirstPaymentDate: String? = null,

	val primeSpreadRate: Double? = null,

	val subSymbolizationCode: Int? = null,

	val sequentMonthlyLoanPaymentNumber: Int? = null,

	val legacyDocumentId: Any? = null,

	val messages: List<MessagesItem>? = null,

	var monthlyLoanPaymentNumber: Int? = null,

	val loanDataPrincipalPayments: Any? = null,

	val serviceCode: Int? = null,

	var possibleMinLoanAmount: Double? = null,

	val loanDataBorrower: Any? = null,

	var firstPaymentDate: String? = null,

	val endDateEstimatedPaymentAmount: Double? = null,

	val creditRequestLastDate: Int? = null,

	val requestedLoanPeriod: Int? = null,

	val paymentAmount: Double? = null,

	val estimatedFirstMonthlyPaymentAmount: Double? = null,

	val discountTypeCode: Int? = null,

	val phoneNumbers: List<Any?>? = null,

	val paymentsSpreadMethodCode: Int? = null,

	val unitedCreditTypeCode: Int? = null,

	val collectionCommissionTotalAmount: Double? = null,

	val loanDataPayments: Any? = null,

	var loanRequestedPurposeDescription: Any? = null,

	val requestId: Any? = null,

	val lastPaymentDate: Int? = null,

	val fixedPaymentAmount: Double? = null,

	val loanDataGuarantors: Any? = null,

	val bankNumber: Int? = null,

	val phoneNumberPrefix: Any? = null,

	val possibleMinFirstPaymentDate: Int? = null,

	val branchNumber: Int? = null,

	val utilizationPartyBalanceAmount: Double? = null,

	val interestPaymentAmount: Double? = null,

	val loanDataSignatures: Any? = null,

	val nominalInterestRate: Double? = null,

	val accountNumber: Int? = null,

	val creditRequestExistenceSwitch: Boolean? = null,

	val possibleMaxFirstPaymentDate: Int? = null,

	val prepaymentHandlingCommisionAmount: Double? = null,

	val messagesMap: MessagesMap? = null,

	var possibleMaxLoanAmount: Double? = null,

	val creditProductId: Int? = null,

	val loanRequestCreateTimestamp: Int? = null,

	val loanDataFrequencies: Any? = null
)
