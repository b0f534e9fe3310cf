/*
 * Holds a nullable loan type code and an optional subCode that defaults to null.
 */
package com.ralraro.requests.pospond

data class LoanTypeCode(
        val code: String?,
        val subCode: String? = null
)
