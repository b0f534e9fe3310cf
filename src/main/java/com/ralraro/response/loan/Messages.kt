package com.ralraro.response.loan

/**
 * Same fields as MainHeaderItem, but all carried as strings, so no numeric parsing happens here.
 */
data class Messages (
    val recordNumber: String? = null , //Record number
    val messageCode: String? = null, //Message code
    val tableNumber: String? = null, //Table number
    val messageTypeCode: String? = null, //Message type code
    val screenCommentText: String? = null // Screen comment text
)
