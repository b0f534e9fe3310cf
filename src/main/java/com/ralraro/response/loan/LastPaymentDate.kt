/*
 * Holds one nullable text value, hidden, which is null when not supplied.
 */
package com.ralraro.response.loan

data class LastPaymentDate(

	val hidden: String? = null
)
