/*
 * Loan definition with Long amount and LoanPurposeCodeObject purpose; every field is nullable and
 * defaults to null.
 */
package com.ralraro.response.loan.wso2

data class LoanDefinitionResponseObject(val firstPaymentDate:String? = null,
                                        val amount:Long? = null,
                                        val periodInMonth:Int? = null,
                                        val loanPurposeCode: LoanPurposeCodeObject? = null)
