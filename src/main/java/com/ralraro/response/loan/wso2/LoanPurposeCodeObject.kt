/*
 * Pairs a nullable integer code with a nullable description, both defaulting to null.
 */
package com.ralraro.response.loan.wso2

data class LoanPurposeCodeObject(
    val code: Int? = null,
    val desc: String? = null
)
