/*
 * Has the same four fields as RepaymentCommissionCalcInputResponse in a different order, so
 * positional constructor calls must follow this order.
 */
package com.ralraro.requests.repayment.wso2

class RequestedRepaymentDetailsResponse(
    var repaymentSpreadMethodCode: Int,
    var repaymentAmount: Double,
    var repaymentDate: String,
    var repaymentTypeCode: Int
)
