/*
 * Wraps a possibly null currency code string in its own object.
 */
package com.ralraro.requests.pospond

data class CurrencyCode(
        val code: String?
)
