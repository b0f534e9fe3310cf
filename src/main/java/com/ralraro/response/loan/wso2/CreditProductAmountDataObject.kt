/*
 * Holds a credit product's amount range and validity period in months.
 */
package com.ralraro.response.loan.wso2

data class CreditProductAmountDataObject(

    var amountRange  : MinMaxLong ? =null,
    var validityPeriodInMonth : Int  ? =null

)
