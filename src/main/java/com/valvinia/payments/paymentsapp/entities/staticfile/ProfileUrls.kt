/*
 * Gson model of two policy URLs, read from the keys privatePolicy and accessibilityPolicy.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileUrls(
        @Expose @SerializedName("privatePolicy") var privatePolicy: String,
        @Expose @SerializedName("accessibilityPolicy") var accessibilityPolicy: String
)
