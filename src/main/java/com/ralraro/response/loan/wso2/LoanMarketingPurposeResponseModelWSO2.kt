/*
 * Read-only response model carrying one optional integer marketing purpose code.
 */
package com.ralraro.response.loan.wso2

data class LoanMarketingPurposeResponseModelWSO2(
  val code: Int? = null
)
