package com.valvinia.payments.paymentsapp.wallet.services

import com.valvinia.payments.paymentsapp.card.model.VerificationMethod

/**
 * The wallet's own notifications: the user was logged out of the wallet, the cards changed, or a
 * card application needs activating with one of the given verification methods.
 */
sealed class WalletNotificationEvent {
    object LoggedOut : WalletNotificationEvent()

    object CardsUpdated : WalletNotificationEvent()

    class EmvApplicationActivationRequired(
        val emvAppId: String?,
        val methods: List<VerificationMethod>
    ) : WalletNotificationEvent()
}
