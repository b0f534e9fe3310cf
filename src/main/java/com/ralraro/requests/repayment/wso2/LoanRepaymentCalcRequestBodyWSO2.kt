/*
 * Wraps one required RepaymentCommissionCalcInputResponse holding the repayment type, spread
 * method, amount and date.
 */
package com.ralraro.requests.repayment.wso2

class LoanRepaymentCalcRequestBodyWSO2(
    var repaymentCommissionCalcInput: RepaymentCommissionCalcInputResponse
)
