/*
 * Pairs an optional integer code with an optional long description, both null by default.
 */
package com.ralraro.response.repayment

data class PartialValuesItem(
    val valueCode: Int? = null,
    val valueLongDescription: String? = null
)
