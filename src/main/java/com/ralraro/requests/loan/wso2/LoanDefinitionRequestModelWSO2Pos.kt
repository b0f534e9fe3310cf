/*
 * Pairs an amount with a purpose code; here the amount is a nullable Long.
 */
package com.ralraro.requests.loan.wso2

class LoanDefinitionRequestModelWSO2Pos(
    val amount: Long?,
    val loanPurposeCode: LoanPurposeCodeWSO2Pos)
