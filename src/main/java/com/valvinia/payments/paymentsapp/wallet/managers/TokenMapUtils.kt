package com.valvinia.payments.paymentsapp.wallet.managers

fun fr.welvivik.sdk.m.toList(): List<fr.welvivik.sdk.v.a> {
    // A null map from the call yields an empty list rather than null.
    return this.a(false)?.values?.toList() ?: emptyList()
}

/** The wallet's cards as a list, under the names the wallet screens call it by. */
object TokenMapUtils {
    @JvmStatic fun toList(wallet: fr.welvivik.sdk.m): List<fr.welvivik.sdk.v.a> = wallet.toList()
    @JvmStatic fun getCards(wallet: fr.welvivik.sdk.m): List<fr.welvivik.sdk.v.a> = wallet.toList()
}
