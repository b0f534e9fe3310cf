/*
 * Carries a single hidden string, which defaults to null when omitted.
 */
package com.ralraro.response.loan

data class PhoneNumber(
    val hidden: String? = null
)
