/*
 * Only the product code is required; flow type, proposal id and loan definition stay null when
 * omitted.
 */
package com.ralraro.requests.loan.wso2

class OnStartPosBody(
    var creditProductUniqueCode: CreditProductUniqueCodeRequestModelWSO2Pos,
    var offerFlowType: String? = null,
    var creditProposalId: String? = null,
    var loanDefinition: LoanDefinitionRequestModelWSO2Pos? = null
)
