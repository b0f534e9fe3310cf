/*
 * Groups optional provider number, deal amount, order number and CarsProviderInfo, all null by
 * default.
 */
package com.ralraro.requests.loan.wso2

class ProviderInfo (
    var providerNumber: Long? = null,
    var providerDealAmount: Double? = null,
    var providerOrderNumber: String? = null,
    var carsProviderInfo: CarsProviderInfo? = null
)
