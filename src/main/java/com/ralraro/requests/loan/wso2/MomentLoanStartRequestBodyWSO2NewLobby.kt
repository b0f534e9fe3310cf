/*
 * Requires account, product, loan definition and transition detail models; only creditProposalId
 * may be left out, in which case it stays null.
 */
package com.ralraro.requests.loan.wso2

class MomentLoanStartRequestBodyWSO2NewLobby(
    var accountId: AccountIdRequestModelWSO2,
    var creditProductUniqueCode: CreditProductUniqueCodeRequestModelWSO2,
    var loanDefinition: LoanDefinitionRequestModelWSO2NewLobby,
    var proposalTransitionDetails: ProposalTransitionDetailsRequestModelWSO2NewLobby,
    var creditProposalId: String? = null
)
