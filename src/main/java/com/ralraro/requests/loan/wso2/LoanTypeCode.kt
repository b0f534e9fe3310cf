/*
 * Data class, so two codes with equal code and subCode integers compare equal.
 */
package com.ralraro.requests.loan.wso2

data class LoanTypeCode(
    var code: Int,
    var subCode: Int
)
