/*
 * Wraps a single nullable disabled string, which is null unless supplied at construction.
 */
package com.ralraro.response.loan

data class ApprovedCreditAmount(
  val disabled: String? = null
)
