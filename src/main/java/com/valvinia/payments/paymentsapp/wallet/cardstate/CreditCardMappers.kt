/*
 * Wraps each network card response in a CardDetails, keeping the order, and returns a new mutable
 * ArrayList; an empty input gives an empty list.
 */
package com.valvinia.payments.paymentsapp.wallet.cardstate

import com.valvinia.payments.paymentsapp.creditcard.model.network.response.CreditCardDetailsResponse

fun CreditCardDetailsResponse.toCardDetails() : CreditCardState.CardDetails {
    return CreditCardState.CardDetails(
        response = this
    )
}

fun List<CreditCardDetailsResponse>.toCardDetailsList() : ArrayList<CreditCardState.CardDetails> {
    return ArrayList(this.map { it.toCardDetails() })
}
