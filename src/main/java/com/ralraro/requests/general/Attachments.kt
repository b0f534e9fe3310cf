/*
 * Data class with one nullable attachment count; equality compares that count alone.
 */
package com.ralraro.requests.general

data class Attachments(
    val attachmentsQuantity: Int?
)
