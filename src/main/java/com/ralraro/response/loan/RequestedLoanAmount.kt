/*
 * Wraps one nullable required string for the requested loan amount.
 */
package com.ralraro.response.loan

data class RequestedLoanAmount(
        val required: String? = null
)
