/*
 * Request body pairing a card label with an activity type code and optional password and session
 * token fields.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * plasticCardLable has no default and must always be passed, though null is allowed;
 * eventActivityTypeCode defaults to 1.
 */
data class AddCreditCardWithWalletCheckBody(
        @Expose
        @SerializedName("plasticCardLable")
        var plasticCardLable: String?,

        @Expose
        @SerializedName("eventActivityTypeCode")
        var eventActivityTypeCode: Int = 1,

        @Expose
        @SerializedName("currentPassword")
        var currentPassword: String? = null,

        @Expose
        @SerializedName("sessionToken")
        var sessionToken: String? = null
) : DefaultRestBody
