/*
 * Mutable lower and upper bounds held as Double, both null until assigned.
 */
package com.ralraro.response.loan.wso2

data class MinMaxLong(
		var min: Double? = null,
		var max: Double? = null
)
