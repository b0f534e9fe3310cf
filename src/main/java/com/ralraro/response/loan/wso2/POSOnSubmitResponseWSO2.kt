/*
 * Holds the outcome of a point-of-sale loan submission as one immutable value, where every field
 * is nullable and defaults to null.
 */
package com.ralraro.response.loan.wso2

/**
 * Because each property defaults to null, an instance can be built from any subset of fields, and
 * data class equality compares all twelve.
 */
data class POSOnSubmitResponseWSO2(

    val id: String? = null,

    val creditOfferState: String? = null,

    val loanRequest: PosCarLoanRequestResponseModelWSO2? = null,

    val theOfferedProduct: PosTheOfferedProductResponseModelWSO2? = null,

    val loanOptions: LoanOptionsResponseModelWSO2? = null,

    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,

    val approvalMethod: String? = null,

    val needToCheckGreenLine: Boolean? = null,

    val calculatedLoanDetails: CalculatedLoanDetails? = null,

    val posDetails: PosDetails? = null,

    val branchName: String? = null,

    val requestSubmitDate: String? = null

)
