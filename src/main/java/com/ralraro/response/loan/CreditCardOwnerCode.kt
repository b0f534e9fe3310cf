/*
 * Pairs an optional numeric code with an optional list of ValuesItem entries, both defaulting to
 * null.
 */
package com.ralraro.response.loan

data class CreditCardOwnerCode (
  val code: Int? = null,
  val values: List<ValuesItem>? = null
)
