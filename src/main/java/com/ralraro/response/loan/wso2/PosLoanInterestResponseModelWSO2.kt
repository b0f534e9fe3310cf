/*
 * Pairs two nullable Double rates; either may be absent as null.
 */
package com.ralraro.response.loan.wso2

data class PosLoanInterestResponseModelWSO2(
    val interestRateMarginForDisplay: Double? = null,
    val annualInterestRate:  Double? = null,
)
