/*
 * Holds an action type and an id, both required and mutable strings.
 */
package com.ralraro.requests.loan.wso2

class MomentLoanCheckRequestBodyWSO2 (
    var actionType: String,
    var id: String
)
