/*
 * Loan definition with Int amount and LoanPurposeCode purpose; all fields default null.
 */
package com.ralraro.response.loan.wso2

data class LoanDefinitionResponseModelWSO2 (val firstPaymentDate:String? = null, val amount:Int? = null,
                                    val periodInMonth:Int? = null, val loanPurposeCode: LoanPurposeCode? = null)
