/*
 * Names the two outcomes of a transfer decision, ACCEPT_TRANSFER and CLOSE_EVENT, with no data
 * attached.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

enum class TransferDecision {
    ACCEPT_TRANSFER, CLOSE_EVENT
}
