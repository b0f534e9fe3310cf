/*
 * Keeps the record number fixed once built, while the three purpose fields stay reassignable and
 * nullable.
 */
package com.ralraro.response.loan

data class CreditLobbyProductGoals (
  val recordNumber: Int? = null,
  var loanRequestedPurposeDescription: String? = null,
  var loanPurpose: Int? = null,
  var productPurposeCode: Int? = null /*קוד מטרת עסקה*/
)
