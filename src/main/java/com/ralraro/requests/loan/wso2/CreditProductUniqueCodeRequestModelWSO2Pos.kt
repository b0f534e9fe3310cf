/*
 * Same single-code wrapper, but the code is a nullable Int.
 */
package com.ralraro.requests.loan.wso2

data class CreditProductUniqueCodeRequestModelWSO2Pos(
    val code: Int? = null
)
