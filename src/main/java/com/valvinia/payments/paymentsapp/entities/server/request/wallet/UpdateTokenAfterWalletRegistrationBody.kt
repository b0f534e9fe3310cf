/*
 * Request body with a single flag, serialized as walletRegisteredSwitch, reporting whether wallet
 * registration is set.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateTokenAfterWalletRegistrationBody(
    @SerializedName("walletRegisteredSwitch")
    @Expose
    var walletRegisteredSwitch: Boolean
) : DefaultRestBody
