/*
 * Pairs a numeric code with a mutable, nullable list of ValuesItem entries.
 */
package com.ralraro.response.loan

import java.util.ArrayList

data class LoanPurpose(
    val code: Int? = null,var values: ArrayList<ValuesItem>? = null
)
