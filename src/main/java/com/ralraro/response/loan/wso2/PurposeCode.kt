/*
 * Mutable code and description pair, both nullable, so it can be built with no arguments.
 */
package com.ralraro.response.loan.wso2

data class PurposeCode(
		var code : Int? = null,
		var desc : String? = null
)
