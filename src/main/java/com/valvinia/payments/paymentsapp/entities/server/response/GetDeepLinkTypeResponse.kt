/*
 * Holds the server's reply about a deep link and turns its nullable fields into an entity id
 * string and a DecisionCode constant, falling back to UNKNOWN when the code is missing or not
 * listed.
 */
package com.valvinia.payments.paymentsapp.entities.server.response

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

data class GetDeepLinkTypeResponse(
    val requestSerialId: Int? = null,
    val eventSerialId: String? = null,
    val decisionCode: Int? = null,
    val entitySerialId: String? = null,
) : DefaultRestEntity() {

    /**
     * Uses eventSerialId when present and otherwise requestSerialId as text, so when both are null
     * the result is the string "null".
     */
    fun getEntityId() = eventSerialId ?: requestSerialId.toString()

    fun getParsedDescisionCode() = DecisionCode.parse(decisionCode ?: -1)

    enum class DecisionCode(val value: Int) {
        UNKNOWN(-1),
        EVENT_RECIPIENT(1),
        EVENT_PAYER(2),
        EVENT_REQUEST_PAYER_INVITE(3),
        INDIVIDUAL_TRANSFER_RECIPIENT(4),
        INDIVIDUAL_TRANSFER_RECIPIENT_PENDING(5),
        EVENT_PAYER_PENDING(6),
        REQUEST_RECIPIENT(39),
        REQUEST_PAYER(40),
        REQUEST_PAYER_PENDING(41);

        companion object {
            fun parse(value: Int) : DecisionCode {
                return try {
                    // first throws NoSuchElementException when no constant matches, for example 7,
                    // and the catch turns that into UNKNOWN; a null decisionCode reaches here as
                    // -1.
                    values().first { it.value == value }
                } catch (e: NoSuchElementException) {
                    UNKNOWN
                }
            }
        }
    }

}
