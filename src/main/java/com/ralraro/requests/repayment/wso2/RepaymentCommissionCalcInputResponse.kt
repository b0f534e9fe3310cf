/*
 * Holds non-null integer type and spread codes, a Double repayment amount and a string repayment
 * date.
 */
package com.ralraro.requests.repayment.wso2

class RepaymentCommissionCalcInputResponse(
    var repaymentTypeCode: Int,
    var repaymentSpreadMethodCode: Int,
    var repaymentAmount: Double,
    var repaymentDate: String
)
