/*
 * Identifies a card by two required non-null strings, cardToken and plasticCardNumberSuffix, each
 * serialized by Gson under its own property name.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardIdentification(
        @Expose
        @SerializedName("cardToken")
        var cardToken: String,
        @Expose
        @SerializedName("plasticCardNumberSuffix")
        var plasticCardNumberSuffix: String
)
