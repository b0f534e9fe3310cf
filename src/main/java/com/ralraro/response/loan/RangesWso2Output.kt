/*
 * Holds goals with optional maximum and minimum amounts, all nullable and mutable.
 */
package com.ralraro.response.loan

data class RangesWso2Output (
    var goals: Goals? = null,
    var maxAmount: Double? = null,
    var minAmount: Double? = null
)
