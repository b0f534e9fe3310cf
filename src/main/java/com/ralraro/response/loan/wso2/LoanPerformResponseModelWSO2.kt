/*
 * Holds a loan offer record whose fields all default to null, and turns it into a
 * BrunchApprovalResponse through getRestResponse, which copies selected nested values across.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.BrunchApprovalResponse

data class LoanPerformResponseModelWSO2(
    val id: String? = null,
    val creditOfferState: String? = null,

    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null
){
    fun getRestResponse(): BrunchApprovalResponse {
        val response = BrunchApprovalResponse()
        response.apply {
            // Each safe-call chain yields null if any link is null, so missing parts leave the
            // target field null instead of throwing.
            paymentAmount = loanDefinition?.amount?.toString()
            requestedPaymentDate = loanDefinition?.firstPaymentDate
            loanSN = calculatedLoanDetails?.loanSN
            // The code and sub code are both read from the same loanTypeCode object.
            loanTypeCode = theOfferedProduct?.loanTypeCode?.code
            loanTypeSubCode = theOfferedProduct?.loanTypeCode?.subCode
            // NdlId takes the record's own top-level id.
            NdlId = id
        }
        return response
    }
}
