/*
 * Payment methods WALLET and BIT_CARD, each with a fixed integer code.
 */
package com.valvinia.payments.paymentsapp.wallet

enum class PaymentMethod(val code: Int) {
    WALLET(1),
    BIT_CARD(2)
}
