/*
 * Wraps a single nullable prepayment commission value, null unless given.
 */
package com.ralraro.response.loan.wso2

data class PosLoanCommisionResponseModelWSO2(
    val prepaymentCommissionCodeDesc: PrepaymentCommissionCodeDesc? = null
)
