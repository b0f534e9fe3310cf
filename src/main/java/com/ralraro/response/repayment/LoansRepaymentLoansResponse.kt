/*
 * Extends BaseFlowResponse with list-level totals and a list of LoanData entries, where both the
 * list and each element may be null.
 */
package com.ralraro.response.repayment

import com.ralraro.response.loan.BaseFlowResponse

data class LoansRepaymentLoansResponse(
    val validityDate: String? = null,
    val loansDebtAmount: String? = null,
    val filterPurposeCode: String? = null,
    val data: List<LoanData?>? = null
) : BaseFlowResponse()
