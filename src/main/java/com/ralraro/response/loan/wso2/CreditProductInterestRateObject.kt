/*
 * One interest-rate entry: a rate range, a default rate and validity in months, all nullable.
 */
package com.ralraro.response.loan.wso2

data class CreditProductInterestRateObject (
    var interestRateRange   : MinMaxDouble  ?      = null,
    var defaultInterestRate       : Double                  ?  = null,
    var validityPeriodInMonth  :Int ? =null
)
