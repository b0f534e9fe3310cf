/*
 * Wraps a single optional string named hidden, which is null by default.
 */
package com.ralraro.response.loan

data class PaymentAmount(
    val hidden: String? = null
)
