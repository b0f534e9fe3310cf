/*
 * Holds a loan request's parts, each nullable and defaulting to null; only
 * requestedPartnerShipCode can be reassigned after construction.
 */
package com.ralraro.response.loan.wso2

data class LoanRequestObject(
        val accountId: AccountIdObject? = null,
        val partySN: Long? = null,
        val creditProductUniqueCode: CreditProductUniqueCodeObject? = null,
        val loanDefinition: LoanDefinitionObject? = null,
        val proposalTransitionDetails: ProposalTransitionDetailsObject? = null,
        var requestedPartnerShipCode: Int? = null,
        val offerFlowType: String? = null
)
