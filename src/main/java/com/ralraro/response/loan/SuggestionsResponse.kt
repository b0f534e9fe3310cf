/*
 * Returns the number of recommendations, an immediate loan amount and the suggestions, extending
 * BaseFlowResponse.
 */
package com.ralraro.response.loan

data class SuggestionsResponse(
    val recommendationsQuantity: Int,
    val immediateLoanAmount: Int,
    val suggestions: SuggestionsList
) : BaseFlowResponse()
