/*
 * Carries one hidden string, which defaults to null when not given.
 */
package com.ralraro.response.loan

data class PrincipalPaymentFrequencyCode(
    val hidden: String? = null
)
