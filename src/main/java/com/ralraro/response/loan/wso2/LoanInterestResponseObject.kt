/*
 * Read-only holder for four optional interest values: margin, adjusted, annual, display margin.
 */
package com.ralraro.response.loan.wso2

data class LoanInterestResponseObject(
  val interestRateMargin: Double? = null,
  val adjustedInterestRate: Double? = null,
  val annualInterestRate: Double? = null,
  val interestRateMarginForDisplay: Double? = null
)
