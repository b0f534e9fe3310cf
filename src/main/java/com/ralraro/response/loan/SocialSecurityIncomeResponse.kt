/*
 * Response carrying one integer allowanceExistenceCode, defined as a BaseFlowResponse subclass.
 */
package com.ralraro.response.loan

data class SocialSecurityIncomeResponse(
    val allowanceExistenceCode: Int
) : BaseFlowResponse()
