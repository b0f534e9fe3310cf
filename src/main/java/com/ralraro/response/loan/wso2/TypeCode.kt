/*
 * Pairs a code with a sub-code; both are required non-null integers.
 */
package com.ralraro.response.loan.wso2

data class TypeCode(
    val code: Int,
    val subCode: Int
)
