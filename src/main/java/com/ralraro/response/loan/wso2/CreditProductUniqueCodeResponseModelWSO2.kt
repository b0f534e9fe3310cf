/*
 * Carries a credit product code as an immutable nullable String, null by default.
 */
package com.ralraro.response.loan.wso2

data class CreditProductUniqueCodeResponseModelWSO2 (

	val code : String? = null
)
