/*
 * Holds the offered-product fields of a WSO2 response as immutable data, with every property
 * nullable and null by default.
 */
package com.ralraro.response.loan.wso2

/**
 * Nested codes and purpose use the WSO2 response model types.
 */
data class TheOfferedProductResponseModelWSO2(

	val creditProductUniqueCode: CreditProductUniqueCodeResponseModelWSO2? = null,
	val creditProductCode: Int? = null,
	val linkedType: Int? = null,
	val productCategory: Int? = null,
	val levelOfProducts: Int? = null,
	val loanFamilyCode: Int? = null,
	val populationType: Int? = null,
	val loanMarketingPurpose: LoanMarketingPurposeResponseModelWSO2? = null,
	val loanTypeCode: LoanTypeCodeResponseModelWSO2? = null
)
