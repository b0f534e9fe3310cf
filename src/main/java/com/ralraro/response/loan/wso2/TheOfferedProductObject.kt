/*
 * Holds one offered credit product as immutable data; every property defaults to null, so any
 * subset can be set by name.
 */
package com.ralraro.response.loan.wso2

/**
 * Unlike TheOfferedProductResponseModelWSO2, creditProductCode here is Long rather than Int.
 */
data class TheOfferedProductObject(

	val creditProductUniqueCode: CreditProductUniqueCodeObject? = null,
	val creditProductCode: Long? = null,
	val loanMarketingPurpose: LoanPurposeObject? = null,
	val linkedType: Int? = null,
	val productCategory: Int? = null,
	val levelOfProducts: Int? = null,
	val loanTypeCode: LoanTypeCodeObject? = null,
	val loanFamilyCode: Int? = null,
	val loanFamilyCategory: String? = null,
	val populationType: Int? = null,
	val creditProductUniqueDesc: String? = null,
	val exceedEligibility: Int? = null,
	val partnershipCodeDesc: LoanPurposeObject? = null,
	val loanTypeCodeDesc: String? = null
)
