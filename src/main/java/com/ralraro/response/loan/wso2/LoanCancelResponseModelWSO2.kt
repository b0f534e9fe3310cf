/*
 * Holds a loan cancellation reply. getRestResponse ignores every field and returns a new default
 * BrunchApprovalResponse, so no constructor value reaches the result.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.BrunchApprovalResponse

class LoanCancelResponseModelWSO2(
    val id: String? = null,
    val creditOfferState: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: com.ralraro.response.loan.wso2.TheOfferedProductResponseModelWSO2? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: com.ralraro.response.loan.wso2.CalculatedLoanDetailsResponseModelWSO2? = null
) {
    fun getRestResponse(): BrunchApprovalResponse {
        return BrunchApprovalResponse()
    }
}
