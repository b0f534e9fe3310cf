/*
 * Maps NFC states to the integer codes sent in device-preference bodies.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

enum class NfcStatus(val value: Int) {
    ON(1),
    OFF(2),
    UNSUPPORTED(3)
}
