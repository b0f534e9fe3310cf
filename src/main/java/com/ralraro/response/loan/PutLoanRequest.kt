/*
 * Holds the fields of a loan request in one Kotlin data class, so instances compare, hash and
 * print by value and can be derived with copy. Every property is nullable and has a default, so an
 * instance can be built from any subset of arguments, or none.
 */
package com.ralraro.response.loan

import common.data.model.PropertyList

/**
 * Properties declared var can be reassigned after construction: the amount and period limits,
 * payment dates, comment texts, phone numbers, purpose, requested amount, offer id and
 * bothSexesAmountMessages. The val properties are fixed once built. creditOfferId alone defaults
 * to an empty string instead of null, so a null check on it does not show whether it was set.
 */
data class PutLoanRequest(
	val metadata: Metadata? = null,

	val serviceCode: Int? = null,

	var possibleMinLoanAmount: Int? = null,

	var loanMinPeriod: Int? = null,

	var firstPaymentDate: String? = null,

	val requestedLoanPeriod: Int? = null,

	val messageReceiveIndication: String? = null,

	var phoneNumbers: List<PhoneNumbersItem?>? = null,

	val loanRequestedPurposeDescription: Any? = null,

	val messageDescriptions: List<String?>? = null,

	var loanPurpose: LoanPurpose? = null,

	val adjustedInterestRate: Double? = null,

	var requestedLoanAmount: Double? = null,

	val interestRate: Double? = null,

	var periodCommentText: String? = null,

	val phoneNumberPrefix: PhoneNumberPrefix? = null,

	var possibleMinFirstPaymentDate: String? = null,

	var loanMaxPeriod: Int? = null,

	val fyiMessage: List<FyiMessageItem?>? = null,

	var possibleMaxFirstPaymentDate: String? = null,

	val phoneNumber: Int? = null,

	val primeSpreadRate: Double? = null,

	var possibleMaxLoanAmount: Int? = null,

	val messages: List<MessagesItem?>? = null,

	var amountCommentText: String? = null,

	val unitedCreditTypeCode: Int? = null,

	val secondarySymbolization: Int? = null,

	var creditOfferId:String? = "",

	var bothSexesAmountMessages:PropertyList? = null
)
