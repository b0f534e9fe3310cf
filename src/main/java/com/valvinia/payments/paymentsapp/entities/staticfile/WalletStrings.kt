/*
 * Gson model for four credit-card support strings: a text and its explanation, plus the same pair
 * for the BitCard case; each JSON key matches its property name.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class WalletStrings(

        @SerializedName("creditCardSupport")
        val creditCardSupport: String,

        @SerializedName("creditCardSupportExplain")
        val creditCardSupportExplain: String,

        @SerializedName("creditCardSupportWithBitCard")
        val creditCardSupportWithBitCard: String,

        @SerializedName("creditCardSupportWithBitCardExplain")
        val creditCardSupportWithBitCardExplain: String

)
