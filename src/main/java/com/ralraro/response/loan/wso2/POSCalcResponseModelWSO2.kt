/*
 * Immutable holder that groups nested loan objects with state strings and Boolean flags, and has
 * no logic of its own.
 */
package com.ralraro.response.loan.wso2

/**
 * All eleven properties are nullable and default to null, so any of them may be left out.
 */
data class POSCalcResponseModelWSO2(
     val id: String? = null,

     val loanRequest: LoanRequestObject? = null,

     val theOfferedProduct: TheOfferedProductObject? = null,
     val creditOfferState: String? = null,
     val approvalMethod: String? = null,

     val needToCheckGreenLine: Boolean? = null,
     val loanOptions: LoanOptionsObject? = null,
     val loanDefinition: LoanDefinitionObject? = null,
     val calculatedLoanDetails: CalculatedLoanDetailsObject? = null,
     val iscollectionCharge: Boolean? = null,
     val branchName: String? = null
)
