/*
 * Holds the wallet card switch flag from a server response. Unlike the parcelable variant, it is
 * read-only and may stay null.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApprovalWrite2WalletResponse(
    @Expose
    @SerializedName("walletAllowedCardSwitch")
    val walletAllowedCardSwitch: Boolean?,
) : DefaultRestEntity()
