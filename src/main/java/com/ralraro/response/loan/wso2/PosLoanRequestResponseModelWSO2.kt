/*
 * Holds a loan request response as nullable read-only fields, each defaulting to null so any may
 * be omitted.
 */
package com.ralraro.response.loan.wso2

data class PosLoanRequestResponseModelWSO2(
    val partySN: Long? = null,
    val accountId: AccountIdResponseModelWSO2? = null,
    val creditProductUniqueCode: CreditProductUniqueCodeResponseModelWSO2? = null,
    val creditProposalId: String? = null,
    val offerFlowType: String? = null
)
