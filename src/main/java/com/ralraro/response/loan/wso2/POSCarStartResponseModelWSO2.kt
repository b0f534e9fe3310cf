/*
 * Holds nested loan response objects, posDetails, state strings and flags; unlike the calculation
 * model, it has no collection-charge flag.
 */
package com.ralraro.response.loan.wso2

/**
 * All eleven properties default to null, so construction never requires any argument.
 */
data class POSCarStartResponseModelWSO2(

     val id: String? = null,
     val creditOfferState: String? = null,

     val loanRequest: PosCarLoanRequestResponseModelWSO2? = null,
     val theOfferedProduct: PosTheOfferedProductResponseModelWSO2? = null,
     val loanOptions: LoanOptionsResponseObject? = null,

     val loanDefinition: LoanDefinitionResponseObject? = null,
     val approvalMethod: String? = null,
     val needToCheckGreenLine: Boolean? = null,

     val calculatedLoanDetails: CalculatedLoanDetails? = null,
     val posDetails: PosDetails? = null,
     val branchName: String? = null,

)
