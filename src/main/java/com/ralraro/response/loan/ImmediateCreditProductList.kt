/*
 * Holds one credit product's details; every property is nullable and defaults to null, so any
 * subset may be supplied.
 */
package com.ralraro.response.loan

/**
 * The remaining credit limit is text in raw and formatted forms, while the maximum loan amount is
 * a Long.
 */
data class ImmediateCreditProductList(

	val loanRemainingCreditLimitAmount: String? = null,

	val creditRequestTypeCode: String? = null,

	val creditProductId: String? = null,

	val creditTypeCode: String? = null,

	val creditProductGroupCode: String? = null,

	val secondarySymbolization: String? = null,

	val loanMaxAmount: Long? = null,

	val fullProductName: String? = null,

	val formattedLoanRemainingCreditLimitAmount: String? = null
)
