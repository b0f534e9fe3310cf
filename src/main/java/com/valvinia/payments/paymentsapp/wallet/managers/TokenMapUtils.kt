package com.valvinia.payments.paymentsapp.wallet.managers

fun fr.welvivik.sdk.m.toList(): List<fr.welvivik.sdk.v.a> {
    // A null map from the call yields an empty list rather than null.
    return this.a(false)?.values?.toList() ?: emptyList()
}
