/*
 * Carries one optional integer code, null when absent.
 */
package com.ralraro.response.loan.wso2

data class Code(
    val code: Int? = null
)
