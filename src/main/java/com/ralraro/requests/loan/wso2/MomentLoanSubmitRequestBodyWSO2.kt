/*
 * Holds an action type, an id and a required SubmitRequest carrying both flags.
 */
package com.ralraro.requests.loan.wso2

class MomentLoanSubmitRequestBodyWSO2 (
    var actionType: String,
    var id: String,
    var submitRequest: SubmitRequest
)
