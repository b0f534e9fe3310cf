package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.CheckLoanResponse

data class LoanSubmitBranchResponseModelWSO2(
    val id: String? = null,
    val creditOfferState: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null
) {

    /**
     * The loan sent to a branch for approval, in the REST check shape: amount, period and purpose.
     */
    fun getRestResponse(): CheckLoanResponse {
        val response = CheckLoanResponse()
        response.requestedLoanAmount = loanDefinition?.amount
        response.requestedLoanPeriod = loanDefinition?.periodInMonth
        response.loanRequestedPurposeDescription = loanDefinition?.loanPurposeCode?.desc
        return response
    }
}
