/*
 * Carries why the card list could not be shown: either an idle state or a server error holding its
 * REST error body.
 */
package com.valvinia.payments.paymentsapp.wallet.cardstate

import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError

sealed class CardListError {

    object IdleError : CardListError()

    class ServerError(val errorInfo: DefaultRestError): CardListError()

}
