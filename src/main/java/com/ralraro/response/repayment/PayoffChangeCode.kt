/*
 * Pairs an optional code with an optional list of PartialValuesItem entries; both default to null.
 */
package com.ralraro.response.repayment

data class PayoffChangeCode(
        val code: Int? = null,
        val values: List<PartialValuesItem>? = null
)
