/*
 * Describes one message with severity, category, numeric code and description, all nullable.
 */
package com.ralraro.response.loan

data class FyiMessageItem(
        val severity: String? = null,
        val messagePurposeCategoryCode: String? = null,
        val messageCode: Int? = null,
        val messageDescription: String? = null
)
