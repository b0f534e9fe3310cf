/*
 * Wraps a single integer code that may be null.
 */
package com.ralraro.requests.loan.wso2

class LoanPurposeCodeWSO2Pos(
    val code: Int?
)
