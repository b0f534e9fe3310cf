/*
 * Wraps one nullable hidden string, and every property defaults to null.
 */
package com.ralraro.response.loan

data class AnnualVariableInterestRate(
  val hidden: String? = null
)
