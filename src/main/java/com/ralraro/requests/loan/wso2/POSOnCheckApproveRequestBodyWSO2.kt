/*
 * Holds a required action type and id, both mutable strings.
 */
package com.ralraro.requests.loan.wso2

class POSOnCheckApproveRequestBodyWSO2 (
    var actionType: String,
    var id: String,
)
