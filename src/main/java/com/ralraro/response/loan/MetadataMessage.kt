/*
 * Holds one message with exception text; unlike MessagesItem, messageCode here is a String rather
 * than Int.
 */
package com.ralraro.response.loan

data class MetadataMessage(

    val messageException: String? = null,

    val messageDescription: String? = null,

    val severity: String? = null,

    val messageCode: String? = null,

    val screenCommentText: String? = null,

    val messageTypeCode: String? = null
)
