/*
 * Carries nullable disabled and required flags as strings, both defaulting to null.
 */
package com.ralraro.response.loan

data class FirstPaymentDate(
    val disabled: String? = null,
    val required: String? = null
)
