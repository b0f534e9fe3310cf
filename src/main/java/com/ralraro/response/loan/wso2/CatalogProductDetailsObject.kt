/*
 * Mutable holder for a product's purpose, amount, interest rates and period data; each field
 * defaults to null.
 */
package com.ralraro.response.loan.wso2

data class CatalogProductDetailsObject (
    var loanMarketingPurpose: LoanMarketingPurposeObject ? = null,
    var creditProductAmountData  : CreditProductAmountDataObject ?  = null,
    var creditProductInterestRate  : List< CreditProductInterestRateObject> ?  =null,
    var  creditProductPeriodData       : CreditProductPeriodDataObject        ?   = null
)
