/*
 * Holds an action type, an id and a branch submit request carrying a contact.
 */
package com.ralraro.requests.loan.wso2

class LoanSubmitBranchRequestBodyWSO2(
    var actionType: String,
    var id: String,
    var submitRequest: LoanSubmitBranchRequest
)
