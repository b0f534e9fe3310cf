/*
 * Holds calculation inputs, mostly as strings; only the two flexible-payment fields are optional,
 * defaulting to null.
 */
package com.ralraro.requests.loan.wso2

class CalcRequestModelWSO2(
    var amount: String,
    var periodInMonth: String,
    var firstPaymentDate: String,
    var loanPurposeCode: LoanPurposeCodeRequestModelWSO2,
    val flexiblePaymentSelected: String? = null,
    val lastPaymentAmount: String? = null
)
