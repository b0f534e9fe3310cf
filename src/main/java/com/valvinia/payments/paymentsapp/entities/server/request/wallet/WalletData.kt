/*
 * Pairs a wallet ID with a digitized card ID, forming the walletData part of the provisioning
 * payload.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WalletData(
    @SerializedName("walletId")
    @Expose
    var walletId: String,

    @SerializedName("digitizedCardId")
    @Expose
    var digitizedCardId: Int
)
