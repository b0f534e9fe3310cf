/*
 * Holds one nullable message record: its number, type code, code, table and screen text.
 */
package com.ralraro.response.loan

data class AnnualVariableInterestRateTxtItem(
  val recordNumber: Int? = null,
  val messageTypeCode: String? = null,
  val messageCode: Int? = null,
  val tableNumber: Int? = null,
  val screenCommentText: String? = null
)
