/*
 * Pairs a required integer code with a nullable integer sub-code that may be left null.
 */
package com.ralraro.requests.repayment.wso2

class LoanTypeCodeResponse(
    var code: Int,
    var subCode: Int?
)
