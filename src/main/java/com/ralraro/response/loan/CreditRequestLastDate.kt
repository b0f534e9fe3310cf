/*
 * Wraps one nullable string in its hidden field, which stays null when the constructor is called
 * without arguments.
 */
package com.ralraro.response.loan

data class CreditRequestLastDate (
  val hidden: String? = null
)
