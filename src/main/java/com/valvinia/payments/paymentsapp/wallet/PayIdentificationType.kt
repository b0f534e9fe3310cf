/*
 * Two wallet pay identification types, each carrying a fixed integer code.
 */
package com.valvinia.payments.paymentsapp.wallet

enum class PayIdentificationType(val code: Int) {
    HYBRID_PIN(1),
    UNLOCK_2_PAY(2)
}
