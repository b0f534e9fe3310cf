/*
 * Holds only an action type and an id, both required strings.
 */
package com.ralraro.requests.loan.wso2

class LoanCheckRequestBodyWSO2(var actionType: String, var id: String)
