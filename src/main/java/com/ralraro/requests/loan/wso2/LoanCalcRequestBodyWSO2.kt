/*
 * Holds an action type, an id and the calculation request sent with them.
 */
package com.ralraro.requests.loan.wso2

class LoanCalcRequestBodyWSO2(
    var actionType: String,
    var calcRequest: CalcRequestModelWSO2,
    var id: String
)
