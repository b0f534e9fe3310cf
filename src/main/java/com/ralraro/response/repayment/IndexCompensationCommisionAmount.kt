/*
 * Holds one optional string field, hidden, which defaults to null.
 */
package com.ralraro.response.repayment

data class IndexCompensationCommisionAmount(
    val hidden: String? = null
)
