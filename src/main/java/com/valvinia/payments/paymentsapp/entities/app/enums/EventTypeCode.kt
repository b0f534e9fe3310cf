/*
 * Numeric event-type codes, with typeOf() returning the constant that owns a code. Codes 2 and 7
 * to 9 have no constant.
 */
package com.valvinia.payments.paymentsapp.entities.app.enums

enum class EventTypeCode(val code: Int) {
    INDIVIDUAL_REQUEST_FORM_INDIVIDUAL(1),
    INDIVIDUAL_REQUEST_FORM_GROUP(3),
    INDIVIDUAL_REQUEST_FORM_INDIVIDUAL_QR(4),
    DONATE(5),
    BUSINESS_TRANSFER_TO_CLIENT(6),
    INSTITUTION(10),
    BIT_COM(11);

    companion object {
        fun typeOf(code: Int): EventTypeCode? {
            for (type in values()) {
                if (type.code == code) {
                    return type
                }
            }
            // Unmatched codes give null rather than a default, so typeOf(2) returns null.
            return null
        }
    }
}
