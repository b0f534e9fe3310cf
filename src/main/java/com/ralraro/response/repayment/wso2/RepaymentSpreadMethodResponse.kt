/*
 * Pairs a numeric repayment spread method code with its display text.
 */
package com.ralraro.response.repayment.wso2

class RepaymentSpreadMethodResponse(var repaymentsSpreadMethodCode: Int,
                                    var repaymentsSpreadMethodText: String) {
}
