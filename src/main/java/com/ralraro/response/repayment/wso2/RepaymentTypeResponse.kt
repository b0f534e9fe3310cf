/*
 * Pairs a numeric repayment type code with its display text.
 */
package com.ralraro.response.repayment.wso2

class RepaymentTypeResponse(var repaymentTypeCode: Int,
                            var repaymentTypeText: String) {
}
