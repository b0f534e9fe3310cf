package com.valvinia.payments.paymentsapp.wallet.cardstate

/**
 * A card of the card manager with the actions offered on it (the list is changed in place when
 * the wallet's state changes).
 */
data class CardWithItems(val card: CreditCardState, val items: ArrayList<CardAction>)
