/*
 * Wraps optional payment-period data for a catalog product, null by default.
 */
package com.ralraro.response.loan.wso2

data class CatalogProductDetails(
    val creditProductPeriodData: CreditProductPeriodData? = null
)
