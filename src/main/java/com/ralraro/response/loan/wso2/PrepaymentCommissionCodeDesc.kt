/*
 * Pairs a numeric code with its description; either may be null.
 */
package com.ralraro.response.loan.wso2

data class PrepaymentCommissionCodeDesc(
    val code: Int? = null,
    val desc: String? = null
)
