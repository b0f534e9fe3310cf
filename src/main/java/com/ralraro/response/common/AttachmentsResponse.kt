/*
 * Attachment response data; all three fields are nullable, defaulting to null.
 */
package com.ralraro.response.common

data class AttachmentsResponse (
    val attachmentsQuantity : String? = null,
    val id : String? = null,
    val businessProcessId : String? = null
)
