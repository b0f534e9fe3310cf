/*
 * Request body with one boolean, which Gson writes under the JSON key marketingDataSwitch.
 */
package com.valvinia.payments.paymentsapp.entities.server.request

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.SerializedName

data class MarketingSwitchStateRequest(
    @SerializedName("marketingDataSwitch")
    val marketingDataSwitch: Boolean
): DefaultRestBody
