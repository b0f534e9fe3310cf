/*
 * Holds a product id and a system code, both Strings with non-null defaults.
 */
package com.ralraro.requests.loan

data class CreditConsentAcknowledgeRequest(
    val creditProductId: String? = "1",
    val systemCode: String? = "99"
)
