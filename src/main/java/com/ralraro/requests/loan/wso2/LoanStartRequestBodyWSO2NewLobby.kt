/*
 * Extends the two-field start body with a loan definition and transition details; partnership code
 * and proposal id default to null, so callers may omit them.
 */
package com.ralraro.requests.loan.wso2

class LoanStartRequestBodyWSO2NewLobby(
    var accountId: AccountIdRequestModelWSO2,
    var creditProductUniqueCode: CreditProductUniqueCodeRequestModelWSO2,
    var loanDefinition: LoanDefinitionRequestModelWSO2NewLobby,
    var proposalTransitionDetails: ProposalTransitionDetailsRequestModelWSO2NewLobby,
    var requestedPartnerShipCode: Int? = null,
    var creditProposalId: String? = null
)
