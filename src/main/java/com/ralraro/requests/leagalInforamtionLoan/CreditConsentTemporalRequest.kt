/*
 * Pairs a credit product id with an Int system code, both defaulted when omitted.
 */
package com.ralraro.requests.leagalInforamtionLoan

data class CreditConsentTemporalRequest(
    val creditProductId: String? = "1",
    val systemCode: Int? = 99
)
