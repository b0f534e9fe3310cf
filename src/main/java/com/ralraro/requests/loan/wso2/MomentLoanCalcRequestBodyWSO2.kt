/*
 * Has the same three fields as the plain calc body: action type, calculation request and id.
 */
package com.ralraro.requests.loan.wso2

class MomentLoanCalcRequestBodyWSO2(
    var actionType: String,
    var calcRequest: CalcRequestModelWSO2,
    var id: String
)
