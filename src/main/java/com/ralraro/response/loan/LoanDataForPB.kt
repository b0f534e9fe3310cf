package com.ralraro.response.loan

/**
 * The approved loan as the loans summary shows it: the amounts, the first payment, and the loan's
 * type, serial number and account. Fields a backend does not send stay null.
 */
data class LoanDataForPB(
    val requestedCreditAmount: Int? = null,
    val firstPaymentAmount: Double? = null,
    val unitedCreditTypeCode: Int? = null,
    val creditSerialNumber: Int? = null,
    val loanAmount: String? = null,
    val paymentAmount: Double? = null,
    val accountNumber: String? = null,
    val branchNumber: String? = null
)
