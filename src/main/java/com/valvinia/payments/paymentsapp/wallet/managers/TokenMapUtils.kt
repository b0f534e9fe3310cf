package com.valvinia.payments.paymentsapp.wallet.managers

fun fr.welvivik.sdk.Wallet.toList(): List<fr.welvivik.sdk.card.Card> {
    // A null map from the call yields an empty list rather than null.
    return this.getCards(false)?.values?.toList() ?: emptyList()
}

/** The wallet's cards as a list, under the names the wallet screens call it by. */
object TokenMapUtils {
    @JvmStatic fun toList(wallet: fr.welvivik.sdk.Wallet): List<fr.welvivik.sdk.card.Card> = wallet.toList()
    @JvmStatic fun getCards(wallet: fr.welvivik.sdk.Wallet): List<fr.welvivik.sdk.card.Card> = wallet.toList()
}
