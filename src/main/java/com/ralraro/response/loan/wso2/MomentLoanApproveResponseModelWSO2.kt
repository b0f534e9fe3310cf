/*
 * Immutable aggregate of nested response models alongside id, state and document URL strings.
 */
package com.ralraro.response.loan.wso2

/**
 * Every property defaults to null, so absent parts simply stay null.
 */
data class MomentLoanApproveResponseModelWSO2(
		val id: String? = null,
		val loanRequest: LoanRequestResponseModelWSO2? = null,
		val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
		val creditOfferState: String? = null,
		val loanOptions: LoanOptionsResponseModelWSO2? = null,
		val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
		val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null,
		val legalDocURL: String? = null
)
