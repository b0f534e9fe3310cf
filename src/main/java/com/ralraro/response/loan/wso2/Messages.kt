/*
 * Wraps a required, mutable list of Message entries that has no default.
 */
package com.ralraro.response.loan.wso2

import java.util.ArrayList

data class Messages(
	val message: ArrayList<Message>
)
