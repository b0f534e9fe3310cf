/*
 * Loan purpose, Long amount, month period and first-payment date, all optional.
 */
package com.ralraro.response.loan.wso2

data class LoanDefinitionObject(
    val loanPurposeCode: LoanPurposeObject? = null,
    val amount: Long? = null,
    val periodInMonth: Int? = null,
    val firstPaymentDate: String? = null
)
