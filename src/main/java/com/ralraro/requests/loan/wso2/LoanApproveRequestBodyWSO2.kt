/*
 * Holds an action type and id, plus an approve request that defaults to null.
 */
package com.ralraro.requests.loan.wso2

class LoanApproveRequestBodyWSO2 (
    var actionType: String,
    var id: String,
    var approveRequest: QuestionnaireDataRequestBodyWSO2? = null
)
