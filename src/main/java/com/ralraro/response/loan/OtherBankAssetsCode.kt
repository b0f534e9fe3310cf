/*
 * Pairs an optional integer code with an optional list whose items may each be null.
 */
package com.ralraro.response.loan

data class OtherBankAssetsCode(
    val code: Int? = null,
    val values: List<ValuesItem?>? = null
)
