/*
 * Adds mutable metadata, a commission total and five message lists to BaseRestResponse, and joins
 * the messages list into fullMessage.
 */
package com.ralraro.response.loan

open class BaseFlowResponse : BaseRestResponse() {
    var metadata: Metadata? = null
    var collectionTermCommissionTotal: String? = null
    var messages: List<MetadataMessage>? = null
    var businessAmountRemark: List<MetadataMessage>? = null
    var amountMessages_1: List<MetadataMessage>? = null
    var amountMessages_2: List<MetadataMessage>? = null
    var infoMessages: List<MetadataMessage>? = null
    /**
     * Rebuilt on every read: a null messages list gives an empty string, and each description, the
     * last one included, ends with two newlines.
     */
    val fullMessage: String
        get() {
            val builder = StringBuilder()
            val messages = this.messages
            if (messages != null) {
                for (message in messages) {
                    builder.append(message.messageDescription + "\n\n")
                }
            }
            return builder.toString()
        }
}
