/*
 * Holds one message record whose nullable fields all default to null.
 */
package com.ralraro.response.loan

data class MessagesFYIItem(
    val recordNumber: Int? = null,
    val messageTypeCode: String? = null,
    val messageCode: Int? = null,
    val tableNumber: Int? = null,
    val screenCommentText: String? = null
)
