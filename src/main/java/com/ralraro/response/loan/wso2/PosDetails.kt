/*
 * Groups three nullable provider fields, each defaulting to null when omitted.
 */
package com.ralraro.response.loan.wso2

data class PosDetails(
    val providerDealAmount: Long? = null,
    val providerName: String? = null,
    val providerOrderNumber: String? = null
)
