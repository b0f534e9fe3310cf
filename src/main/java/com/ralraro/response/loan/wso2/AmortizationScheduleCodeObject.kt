/*
 * Wraps a single optional integer code, null when not supplied.
 */
package com.ralraro.response.loan.wso2

data class AmortizationScheduleCodeObject(
    val code: Int? = null
)
