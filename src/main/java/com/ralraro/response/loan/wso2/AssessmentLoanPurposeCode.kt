/*
 * Non-data class, so equality is by identity; code is required.
 */
package com.ralraro.response.loan.wso2

class AssessmentLoanPurposeCode(
    val code: Int
)
