/*
 * Reuses response-package models for product code, loan definition and transition details; every
 * field is nullable and defaults to null, so callers set only the fields they need.
 */
package com.ralraro.requests.loan.wso2

import com.ralraro.response.loan.wso2.CreditProductUniqueCodeObject
import com.ralraro.response.loan.wso2.LoanDefinitionObject
import com.ralraro.response.loan.wso2.ProposalTransitionDetailsObject

class POSOnStartRequestBodyWSO2 (
    var creditProductUniqueCode: CreditProductUniqueCodeObject? = null,
    var loanDefinition: LoanDefinitionObject? = null,
    var amount: Long? = null,
    var proposalTransitionDetails: ProposalTransitionDetailsObject? = null,
    var requestedPartnershipCode: Int? = null,
    var offerFlowType: String? = null,
    var creditProposalId: String? = null
)
