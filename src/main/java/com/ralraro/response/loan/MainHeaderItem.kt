package com.ralraro.response.loan

/**
 * Numeric fields here are typed Int, unlike Messages, where the same fields are strings.
 */
data class MainHeaderItem(
    val recordNumber: Int? = null , //Record number
    val messageTypeCode: String? = null, //Message type code
    val messageCode: Int? = null, // Message code
    val tableNumber: Int? = null, //Table number
    val screenCommentText: String? = null // Screen comment text
)
