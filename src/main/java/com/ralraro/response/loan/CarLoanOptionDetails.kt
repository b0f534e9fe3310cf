/*
 * Holds one loan option's details as plain nullable fields with no logic of its own, nesting a
 * list of ProductInterest values.
 */
package com.ralraro.response.loan

/**
 * All twenty parameters default to null, so any subset may be passed by name; the nine var fields
 * can change in place, which also changes equals and hashCode.
 */
data class CarLoanOptionDetails(
    var creditProductDescription: String?= null,
    var creditProductGroupCode: Int?= null,
    var creditProductId: Int?= null,
    var creditRequestTypeCode: Int? = null,
    val graceByMonths: Int?= null,
    val immidiateApproveCode: Int?= null,
    val interestRateRangeSwitch: Int?= null,
    val loanPurpose: List<Any?>?= null,
    var loanRemainingCreditLimitAmount: Int?= null,
    val loanUsedAmount: Int?= null,
    var possibleMaxLoanAmount: Int?= null,
    var possibleMinLoanAmount: Int?= null,
    var productInterests: List<ProductInterest>? = null,
    val programSerialNbr: String?= null,
    val recordNumber: Int?= null,
    val recordSerialNumber: Int?= null,
    val secondarySymbolization: Int?= null,
    val tableNumber: Int?= null,
    val unitedCreditTypeCode: Int?= null,
    var creditProposalId: String? = null
)
