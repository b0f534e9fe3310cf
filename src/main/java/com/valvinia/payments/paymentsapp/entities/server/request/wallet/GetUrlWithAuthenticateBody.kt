/*
 * Request body with optional session token and password strings plus a serviceProductId integer
 * that defaults to 9; every parameter has a default, so a no-argument constructor exists.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetUrlWithAuthenticateBody(
        @Expose
        @SerializedName("sessionToken")
        var sessionToken: String? = null,

        @Expose
        @SerializedName("currentPassword")
        var currentPassword: String? = null,

        @Expose
        @SerializedName("serviceProductId")
        var serviceProductId: Int = 9
) : DefaultRestBody
