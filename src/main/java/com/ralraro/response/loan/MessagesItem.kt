/*
 * Holds one message record; messageDescription and messageCode are var, so they can be reassigned
 * after construction, while the other fields stay fixed.
 */
package com.ralraro.response.loan

data class MessagesItem(
    val recordNumber: Int? = null,
    val severity: String? = null,
    val messagePurposeCategoryCode: String? = null,
    var messageDescription: String? = null,
    val messageLocationDetails: String? = null,
    val messageTypeCode: String? = null,
    var messageCode: Int? = null,
    val tableNumber: Int? = null,
    val projectMessageCode: Any? = null,
    val screenCommentText: String? = null
)
