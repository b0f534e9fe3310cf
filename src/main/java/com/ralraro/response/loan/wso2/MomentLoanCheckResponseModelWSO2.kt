/*
 * Holds a moment-loan check reply with the same nullable fields as the calc-and-check model, but
 * it has no mapping onto LoanRequestResponse.
 */
package com.ralraro.response.loan.wso2

data class MomentLoanCheckResponseModelWSO2 (
    val id: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val creditOfferState: String? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null
)
