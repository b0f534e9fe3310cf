/*
 * Holds an offered proposal's product code, loan type, family number and product type, each null
 * unless given.
 */
package com.ralraro.response.loan.wso2

data class TheOfferedProposalObject(
    var creditProductUniqueCode: CreditProductUniqueCodeObject? = null,
    var loanTypeCode: LoanTypeCodeObject? = null,
    var loanFamilyCode: Int? = null,
    var productType: String? = null,
)
