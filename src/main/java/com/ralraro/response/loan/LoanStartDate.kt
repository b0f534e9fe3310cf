/*
 * Holds only the nullable string hidden, so a bare constructor call leaves it null.
 */
package com.ralraro.response.loan

data class LoanStartDate(
    val hidden: String? = null
)
