/*
 * Pairs an integer amount with a purpose code; neither field may be null.
 */
package com.ralraro.requests.loan.wso2

class LoanDefinitionRequestModelWSO2NewLobby(
    val amount: Int,
    val loanPurposeCode: LoanPurposeCodeWSO2NewLobby)
