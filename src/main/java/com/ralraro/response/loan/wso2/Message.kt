/*
 * Immutable code and description text pair, each null when not supplied.
 */
package com.ralraro.response.loan.wso2

data class Message(
	val code: String? = null,
	val desc: String? = null
)
