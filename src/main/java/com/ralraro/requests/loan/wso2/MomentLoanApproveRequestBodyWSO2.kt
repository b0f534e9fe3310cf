/*
 * Holds just an action type and an id, with no approve payload.
 */
package com.ralraro.requests.loan.wso2

class MomentLoanApproveRequestBodyWSO2 (
    var actionType: String,
    var id: String
)
