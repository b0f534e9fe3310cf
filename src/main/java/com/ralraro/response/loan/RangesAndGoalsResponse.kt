/*
 * A loan flow response extending BaseFlowResponse: its five Int codes must always be supplied,
 * while creditProposalBundleId and rangesWso2Output may be left out.
 */
package com.ralraro.response.loan

data class RangesAndGoalsResponse(
        val populationTypeCode: Int,
        val immediateLoanRequest: Int,
        val immediateLoanAmount: Int,
        val supportingToolQuetionnaireSwitch: Int,
        val creditRequestExistenceSwitch: Int,
        val creditProposalBundleId: String? = null,
        var rangesWso2Output: RangesWso2Output? = null
):BaseFlowResponse()
