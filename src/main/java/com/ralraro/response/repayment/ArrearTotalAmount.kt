/*
 * Holds one optional string field, which defaults to null when omitted.
 */
package com.ralraro.response.repayment

data class ArrearTotalAmount(
    val disabled: String? = null
)
