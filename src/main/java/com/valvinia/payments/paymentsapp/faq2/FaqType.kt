/*
 * Selects which static FAQ source FaqViewModel reads rows from.
 */
package com.valvinia.payments.paymentsapp.faq2

enum class FaqType {
    KYC,
    NEEMA
}
