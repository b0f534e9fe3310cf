/*
 * Describes an offered credit product as one immutable data class whose fields are nullable with
 * null defaults, so callers can name only known fields.
 */
package com.ralraro.response.loan.wso2

/**
 * The unique code and the marketing purpose share the CreditProductUniqueCodeObject type.
 */
data class PosTheOfferedProductResponseModelWSO2(
    val creditProductUniqueCode: CreditProductUniqueCodeObject? = null,
    val creditProductCode: Long? = null,
    val linkedType: Int? = null,
    val productCategory: Int? = null,
    val levelOfProducts: Int? = null,
    val loanFamilyCode: Int? = null,
    val populationType: Int? = null,
    val loanMarketingPurpose: CreditProductUniqueCodeObject? = null,
    val loanTypeCode: LoanTypeCodeObject? = null,
    val creditProductUniqueDesc: String? = null,
    val exceedEligibility: Int? = null,
    val loanTypeCodeDesc: String? = null,
    val productType: String? = null,
    val loanFamilyCategory: String? = null
)
