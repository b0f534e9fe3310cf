/*
 * Wraps one optional string field named hidden, which defaults to null.
 */
package com.ralraro.response.repayment

data class PrepaymentHandlingCommisionAmount(
        val hidden: String? = null
)
