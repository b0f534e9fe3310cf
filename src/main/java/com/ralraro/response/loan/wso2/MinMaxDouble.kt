/*
 * Mutable lower and upper Double bounds, both null until assigned.
 */
package com.ralraro.response.loan.wso2

data class MinMaxDouble(
		var min: Double? = null,
		var max: Double? = null
)
