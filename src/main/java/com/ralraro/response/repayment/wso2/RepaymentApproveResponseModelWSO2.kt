package com.ralraro.response.repayment.wso2

import app.network.api.model.ResponseFooter
import com.ralraro.response.repayment.LoanRepaymentDetailsResponse

data class RepaymentApproveResponseModelWSO2(val repaymentApprove: RepaymentApproveResponse) {

    /**
     * Maps the approval onto the REST details shape; amounts and rates travel as strings there.
     */
    fun getRestResponse(status: ResponseFooter?): LoanRepaymentDetailsResponse {
        val response = LoanRepaymentDetailsResponse()
        response.interestTypeDescription = repaymentApprove.interestTypeDescription
        response.creditSerialNumber = repaymentApprove.loanSN
        response.debtAmount = repaymentApprove.loanAmount.toString()
        response.interestRate = repaymentApprove.interestRate.toString()
        response.paymentAmount = repaymentApprove.repaymentAmount.toString()
        response.paymentsSpreadMethodDescription = repaymentApprove.repaymentSpreadMethodText
        response.prepaymentCommissionAmt = repaymentApprove.prepaymentCommissionAmount.toString()
        return response
    }
}
