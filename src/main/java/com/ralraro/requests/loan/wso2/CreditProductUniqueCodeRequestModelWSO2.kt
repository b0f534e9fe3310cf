/*
 * Immutable wrapper for a product code held as a nullable string.
 */
package com.ralraro.requests.loan.wso2

data class CreditProductUniqueCodeRequestModelWSO2(
    val code: String? = null
)
