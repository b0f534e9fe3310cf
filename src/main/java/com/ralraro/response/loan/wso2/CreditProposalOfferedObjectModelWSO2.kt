/*
 * Describes an offered credit proposal by product code, loan type code, family code and
 * description; all four are immutable and default to null, so callers may pass any subset by name.
 */
package com.ralraro.response.loan.wso2

data class CreditProposalOfferedObjectModelWSO2 (

    val creditProductUniqueCode : LoanMarketingPurposeResponseModelWSO2? = null,
    val loanTypeCode            : LoanTypeCodeResponseModelWSO2? = null,
    val loanFamilyCode          : Int? = null,
    val creditProductUniqueDesc : String? = null
)
