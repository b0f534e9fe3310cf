/*
 * Collects one loan's fields as nullable values that default to null, so any subset of them may be
 * absent without breaking construction.
 */
package com.ralraro.response.repayment

data class LoanData(
    val productNickName: String? = null,
    val creditTypeDescription: String? = null,
    val nextPaymentAmount: String? = null,
    val nextPaymentDate: String? = null,
    val debtAmount: String? = null,
    val creditSerialNumber: String? = null,
    val unitedCreditTypeCode: String? = null,
    val originalLoanPrincipalAmount: String? = null,
    val arrearTotalAmount: String? = null,
    val creditCurrencyCode: String? = null,
    val detailedAccountTypeCode: String? = null,
    val graceQuantity: String? = null,
    val interestRate: Double? = null,
    val interestTypeDescription: String? = null,
    val linkageTypeDescription: String? = null,
    val loanEndDate: String? = null,
    val payoffCommissionExistenceDescription: String? = null,
    val enablingPayoffCode: Int? = null
)
