/*
 * Holds one optional disabled string, which stays null unless given.
 */
package com.ralraro.response.loan

data class PeriodInMonths(
    val disabled: String? = null
)
