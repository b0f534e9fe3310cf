/*
 * Pairs required agency and car loan purpose lists in a BaseFlowResponse subtype.
 */
package com.ralraro.response.loan

data class CarAgenciesInfoResponse(
    val agencies: List<Agency>,
    val carLoanPurposes: List<CarLoanPurpose>
) : BaseFlowResponse()
