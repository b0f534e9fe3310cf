/*
 * Holds car loan suggestions as nullable fields that all default to null, plus whatever
 * BaseFlowResponse supplies.
 */
package com.ralraro.response.loan

data class CarLoanSuggestionsResponse(
    var creditRequestExistenceSwitch: Int? = null,
    var immediateLoanAmount: Int? = null,
    var loanOptions: List<CarLoanOptionDetails>? = null,
    val populationTypeCode: Int? = null,
    val supportingToolQuetionnaireSwitch: Int? = null
) : BaseFlowResponse()
