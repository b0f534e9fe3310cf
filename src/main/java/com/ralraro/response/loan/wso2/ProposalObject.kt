/*
 * Groups a proposal's identifiers and nested objects into one mutable holder, with every property
 * nullable and null by default.
 */
package com.ralraro.response.loan.wso2

/**
 * Equality, hashCode and copy cover all ten properties, nested objects included.
 */
data class ProposalObject (

		var creditProposalId : String? = null,
		var accountId : AccountIdObject? = null,
		var partySN : Long? = null,
		var loanInterest : LoanInterestObject? = null,
		var theOfferedProposal : TheOfferedProposalObject? = null,
		var messages : ProposalMessagesObject? = null,
		var calculatedProposalDetails : CalculatedProposalDetails? = null,
		var catalogProductDetails : CatalogProductDetailsObject? = null,
		var creditProposalIndications : CreditProposalIndicationsObject?= null,
		var creditOfferBundleSource : String?= null
)
