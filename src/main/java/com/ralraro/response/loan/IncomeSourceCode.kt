/*
 * Pairs a numeric code with a list of ValuesItem entries; both default to null.
 */
package com.ralraro.response.loan

data class IncomeSourceCode(

	val code: Int? = null,

	val values: List<ValuesItem>? = null
)
