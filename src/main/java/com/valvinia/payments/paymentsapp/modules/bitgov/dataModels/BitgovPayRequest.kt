/*
 * Body of a payment request for one bill; because of the defaults it can be built with no
 * arguments, which leaves the bill id null and the switch at 0.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BitgovPayRequest (
    @SerializedName("billUUID")
    @Expose
    private var billUuid: String? = null,
    @SerializedName("pendingPaymentRegistrationSwitch")
    @Expose
    private var pendingPaymentRegistrationSwitch: Int? = 0
) : DefaultRestBody
