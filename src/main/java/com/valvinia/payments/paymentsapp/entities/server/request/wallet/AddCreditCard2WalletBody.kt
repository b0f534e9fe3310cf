/*
 * Request body with four optional string fields, each serialized by Gson under the JSON key
 * matching its property name.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a no-argument constructor exists and the mutable fields can
 * be set afterwards.
 */
data class AddCreditCard2WalletBody(
        @Expose
        @SerializedName("walletId")
        var walletId: String? = null,

        @Expose
        @SerializedName("currentPassword")
        var currentPassword: String? = null,

        @Expose
        @SerializedName("sessionToken")
        var sessionToken: String? = null,

        @Expose
        @SerializedName("paymentMeanSerialId")
        var paymentMeanSerialId: String? = null

) : DefaultRestBody
