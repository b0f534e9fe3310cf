/*
 * Holds the required minimum and maximum of a date range as plain strings.
 */
package com.ralraro.response.repayment.wso2

class RepaymentDateRangeResponse(
    var min: String,
    var max: String
)
