/*
 * Groups a calculated loan's interest and commission results with its value date, serial number
 * and numeric codes, all in read-only properties.
 */
package com.ralraro.response.loan.wso2

data class CalculatedLoanDetails(
    val loanInterest: PosLoanInterestResponseModelWSO2? = null,
    val loanCommision: PosLoanCommisionResponseModelWSO2? = null,
    val linkageMethodCode: Int? = null,
    val creditAccountType: Int? = null,
    val loanValueDate: String? = null,
    val loanSN: Int? = null,
    val creditInitiativeCode: Int? = null
)
