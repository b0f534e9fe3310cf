/*
 * Holds four nullable fields; only messageCode and messageDescription can change after
 * construction.
 */
package com.ralraro.response.repayment

data class FyiMessageItem(
    val severity: String? = null,
    val messagePurposeCategoryCode: String? = null,
    var messageCode: Int? = null,
    var messageDescription: String? = null
)
