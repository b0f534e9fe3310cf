/*
 * Holds the required lower and upper bounds of an amount range as mutable Double values.
 */
package com.ralraro.response.repayment.wso2

class RepaymentAmountRangeResponse(
    var min: Double,
    var max: Double
)
