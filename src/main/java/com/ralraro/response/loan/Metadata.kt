/*
 * Bundles messages, attributes and links; only messages can be reassigned.
 */
package com.ralraro.response.loan

data class Metadata(
    var messages: List<MessagesItem>? = null,
    val attributes: Attributes? = null,
    val links: Links? = null
)
