/*
 * Pairs a code with two descriptions, and only the short description is immutable.
 */
package com.ralraro.response.loan

data class Agency(
  var valueCode: Int? = null,
  val valueShortDescription: String? = null,
  var valueLongDescription: String? = null
)
