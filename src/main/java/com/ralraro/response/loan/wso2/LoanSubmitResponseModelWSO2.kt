package com.ralraro.response.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.response.loan.FinalApprovalResponse
import com.ralraro.response.loan.LoanDataForPB
import java.text.SimpleDateFormat
import java.util.Locale

data class LoanSubmitResponseModelWSO2(
    val id: String? = null,
    val creditOfferState: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null
) {

    /**
     * The submitted loan in the REST final-approval shape: its period, purpose, first and last
     * payment dates, and the amounts for the summary.
     */
    fun getRestResponse(responseProtocol: ResponseWrapper<*>): FinalApprovalResponse {
        val source = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val target = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val response = FinalApprovalResponse()
        response.periodInMonths = loanDefinition?.periodInMonth
        response.loanRequestedPurposeDescription = loanDefinition?.loanPurposeCode?.desc
        response.formattedRequestedPaymentDate = loanDefinition?.firstPaymentDate?.let { source.parse(it) }?.let { target.format(it) }
        response.formattedLoanEndDate = calculatedLoanDetails?.lastPaymentDate?.let { source.parse(it) }?.let { target.format(it) }
        response.loanDataForPB = LoanDataForPB(
            requestedCreditAmount = loanDefinition?.amount,
            firstPaymentAmount = calculatedLoanDetails?.firstPayment
        )
        return response
    }
}
