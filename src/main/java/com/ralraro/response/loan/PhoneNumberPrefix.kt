/*
 * Groups an optional numeric code, a ValuesItem list and a hidden string.
 */
package com.ralraro.response.loan

data class PhoneNumberPrefix(
    val code: Int? = null,
    val values: List<ValuesItem>? = null,
    val hidden: String? = null
)
