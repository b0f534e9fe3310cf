/*
 * Carries a single nullable hidden string, which defaults to null.
 */
package com.ralraro.response.loan

data class AdjustedInterestRate(
  val hidden: String? = null
)
