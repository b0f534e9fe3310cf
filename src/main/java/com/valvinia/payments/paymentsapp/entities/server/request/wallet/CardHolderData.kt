/*
 * Holds one required, non-null customerId string, which Gson serializes under the same key.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardHolderData (
        @Expose
        @SerializedName("customerId")
        var customerId: String
)
