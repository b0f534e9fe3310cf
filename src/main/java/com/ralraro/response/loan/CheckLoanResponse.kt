/*
 * Holds the data of a loan check response in one value object whose properties are all nullable
 * and all have defaults, so an instance can be built with any subset of fields.
 */
package com.ralraro.response.loan

/**
 * CheckLoanResponse() with no arguments gives all nulls except creditSerialNumber,
 * unitedCreditTypeCode and secondarySymbolization, which start at 0. Properties declared var can
 * be reassigned in place, while val ones change only through copy(). All properties are in the
 * constructor, so equals, hashCode and toString cover every one of them.
 */
data class CheckLoanResponse (
    var metadata: Metadata? = null,
    val serviceCode: Int? = null,
    var requestedLoanPeriod: Int? = null,
    val messageReceiveIndication: String? = null,
    var optionTypeCode: Int? = null,
    val messageTxt: String? = null,
    val entitlementSubSymbolization: Int? = null,
    val requestedPaymentDate: Int? = null,
    val firstPaymentDate: Int? = null,
    var formattedFirstPaymentDate: String? = null,
    val secondPaymentTxt: String? = null,
    var loanRequestedPurposeDescription: String? = null,
    var loanPurpose: Int? = null,
    val interestRateRangeSwitch: Int? = null,
    var adjustedInterestRate: Double? = null,
    var requestedLoanAmount: Int? = null,
    val phoneNumberPrefix: Int? = null,
    val monthlyLoanPaymentNumber: Int? = null,
    val estimatedFirstMonthlyPaymentAmount: Int? = null,
    var nextPaymentAmountInCurrentMonth: Double? = null,
    val entitlementCreditTypeCode: Int? = null,
    var nominalInterestRate: Double? = null,
    var fyiMessage: List<FyiMessageItem>? = null,
    val nominalRateTxt: String? = null,
    var supportingToolQuestionnaireSwitch: Int? = null,
    var currentPaymentAmount: Double? = null,
    val phoneNumber: Int? = null,
    var primeSpreadRate: Double? = null,
    val rateNoteTxt: String? = null,
    var messages: List<MessagesItem>? = null,
    var expirationTxt: String? = null,
    val creditSerialNumber: Int? = 0,
    var unitedCreditTypeCode: Int? = 0,
    var secondarySymbolization: Int? = 0,
)
