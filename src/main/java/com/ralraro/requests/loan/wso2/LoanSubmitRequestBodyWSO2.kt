/*
 * Holds an action type, an id and the two-flag submit request.
 */
package com.ralraro.requests.loan.wso2

class LoanSubmitRequestBodyWSO2(
    var actionType: String,
    var id: String,
    var submitRequest: LoanSubmitRequest
)
