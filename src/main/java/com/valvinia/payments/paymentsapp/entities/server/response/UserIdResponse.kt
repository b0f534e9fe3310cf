/*
 * Wraps the server reply carrying a user id, which Gson reads from "userId" and may leave null.
 */
package com.valvinia.payments.paymentsapp.entities.server.response

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.SerializedName

data class UserIdResponse(
    @SerializedName(value = "userId")
    val userId: String?
) : DefaultRestEntity()
