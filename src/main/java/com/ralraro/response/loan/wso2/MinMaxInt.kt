/*
 * Mutable lower and upper Int bounds, both null until assigned.
 */
package com.ralraro.response.loan.wso2

data class MinMaxInt(
		var min: Int? = null,
		var max: Int? = null
)
