/*
 * Holds one car loan request result as an immutable value; every field is nullable and defaults to
 * null, so any subset can be set.
 */
package com.ralraro.response.loan.wso2

data class PosCarLoanRequestResponseModelWSO2(
    val partySN: Long? = null,
    val accountId: AccountIdResponseModelWSO2? = null,
    val creditProductUniqueCode: CreditProductUniqueCodeObject? = null,
    val loanDefinition: LoanDefinitionResponseObject? = null,
    val creditProposalId: String? = null,
    val proposalTransitionDetails: ProposalTransitionDetailsObject? = null,
    val requestedPartnerShipCode: Int? = null,
    val offerFlowType: String? = null
)
