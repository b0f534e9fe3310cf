/*
 * Wraps a single non-null integer code that is fixed at construction.
 */
package com.ralraro.requests.loan.wso2

class LoanPurposeCodeWSO2NewLobby(
    val code: Int
)
