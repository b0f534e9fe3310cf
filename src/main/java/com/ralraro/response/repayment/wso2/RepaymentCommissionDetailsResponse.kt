/*
 * Holds five commission amounts and one discount percentage, all required Doubles; getRestResponse
 * copies the five amounts but not the percentage.
 */
package com.ralraro.response.repayment.wso2

class RepaymentCommissionDetailsResponse(
    var repaymentCommissionAmount: Double,
    var repaymentHandlingCommissionAmount: Double,
    var nonExistanceAdvanceNoticeCommissionAmount: Double,
    var repaymentCommissionIndexationAmount: Double,
    var alternativeRepaymentCommissionAmount: Double,
    var nonExistanceAdvanceNoticeCommissionDiscountPercentage: Double
)
