/*
 * Carries a single optional string, hidden, so instances compare equal exactly when those strings
 * match.
 */
package com.ralraro.response.loan

data class CurrentPaymentAmount (
  val hidden: String? = null
)
