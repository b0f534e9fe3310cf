/*
 * Holds a put-proposal response as an immutable data class. Every field is nullable and defaults
 * to null, so any value the response lacks simply stays null.
 */
package com.ralraro.response.loan.wso2

data class PutProposalResponceModelWSO2(
    val creditProposalId: String? = null,
    val amountRange: AmountRangeResponseModelWSO2? = null,
    val totalDebt: Int? = null,
    val utilizationAmount: Double? = null,
    val loanPurposeCode: List<LoanPurposeCodeResponseModelWSO2>? = null,
    val theOfferedProposal: CreditProposalOfferedObjectModelWSO2? = null,
    val calculatedProposalDetails: CalculatedProposalDetailsModelWSO2? = null,
    val catalogProductDetails: CatalogProductDetails? = null,
    val messages: ProposalText? = null
)
