/*
 * Holds the JSON body Gson builds for a card block request: a reason code, a date string for when
 * the card disappeared, and an abroad flag.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.bitcard

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unless the caller sets them, the reason code is sent as 0, the abroad flag as true, and the date
 * stays null.
 */
data class BlockBitcardRequestBody(
    @Expose
    @SerializedName("cancellationReasonCode")
    var cancellationReasonCode: Int? = 0,
    @Expose
    @SerializedName("cardDisappearedDate")
    var cardDisappearedDate: String? = null,
    @Expose
    @SerializedName("disappearedAbroadSwitch")
    var disappearedAbroadSwitch: Boolean? = true
) : DefaultRestBody
