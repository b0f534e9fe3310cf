package com.ralraro.response.repayment.wso2

import app.network.api.model.ResponseFooter
import com.ralraro.response.repayment.ExecutePayoffResponse

data class RepaymentDoneResponseModelWSO2(
    val loanSN: Int? = null,
    val repaymentAmount: Double? = null,
    val repaymentDate: String? = null
) {

    /**
     * The executed payoff in the REST shape: the loan, the amount paid and the payoff date.
     */
    fun getRestResponse(status: ResponseFooter?): ExecutePayoffResponse =
        ExecutePayoffResponse(
            creditSerialNumber = loanSN,
            paymentAmount = repaymentAmount,
            formattedPayoffDate = repaymentDate
        )
}
