/*
 * Carries only a nullable disabled flag string, null when not given.
 */
package com.ralraro.response.loan

data class FixedPaymentAmount(
    val disabled: String? = null
)
