/*
 * Requires a non-null month count with no default and no range check, so zero or negative values
 * are accepted.
 */
package com.ralraro.response.loan

data class Period(
    val periodInMonths: Int
)
