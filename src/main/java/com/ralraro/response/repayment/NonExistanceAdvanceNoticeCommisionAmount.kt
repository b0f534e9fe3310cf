/*
 * Wraps one optional string, hidden, which stays null unless supplied.
 */
package com.ralraro.response.repayment

data class NonExistanceAdvanceNoticeCommisionAmount(
    val hidden: String? = null
)
