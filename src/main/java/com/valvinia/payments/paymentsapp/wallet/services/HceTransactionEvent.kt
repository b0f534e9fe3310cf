package com.valvinia.payments.paymentsapp.wallet.services

/**
 * What the wallet reports about a tap at a terminal: the payment screen was opened, the card holder
 * must authenticate, the transaction ended (approved or declined) or failed.
 */
sealed class HceTransactionEvent {
    object ActivityLaunched : HceTransactionEvent()

    class AuthorizationRequired(
        val transaction: fr.welvivik.sdk.transaction.event.HceTransaction,
        val allowedAuthenticationMethods: List<fr.welvivik.sdk.authentication.CardInfo>
    ) : HceTransactionEvent()

    class TransactionCompleted(val transaction: fr.welvivik.sdk.transaction.event.HceTransaction) : HceTransactionEvent()

    class TransactionFailed(val error: fr.welvivik.sdk.SdkError) : HceTransactionEvent()
}
