/*
 * Mutable holder for an optional annual interest rate and display margin.
 */
package com.ralraro.response.loan.wso2

data class LoanInterestObject(
  var annualInterestRate: Double? = null,
  var interestRateMarginForDisplay: Double? = null
)
