/*
 * Builds a request body carrying either the current password or a session token, plus a document
 * ID and country ID that both factories set to the fixed constants. The constructor is private, so
 * the two companion factories are the only way to create one, and each fills just one of the two
 * credentials.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

private const val FIXED_DOCUMENT_ID = 1
private const val FIXED_COUNTRY_ID = 212

class PasswordAndTokenBody private constructor(
    @SerializedName("currentPassword")
    @Expose
    var currentPassword: String? = null,

    @SerializedName("documentId")
    @Expose
    var documentId: Int = FIXED_DOCUMENT_ID,

    @SerializedName("countryId")
    @Expose
    var countryId: Int = FIXED_COUNTRY_ID,

    @SerializedName("sessionToken")
    @Expose
    var sessionToken: String? = null
) : DefaultRestBody {
    companion object {
        /**
         * Relies on constructor defaults, so sessionToken stays null and the IDs take the fixed
         * constants.
         */
        fun buildBodyWithPassword(password: String): PasswordAndTokenBody {
            return PasswordAndTokenBody(currentPassword = password)
        }

        fun buildBodyWithToken(token: String): PasswordAndTokenBody {
            // Passes every argument explicitly, but the result matches the defaults except that
            // the token replaces the password.
            return PasswordAndTokenBody(
                currentPassword = null,
                sessionToken = token,
                documentId = FIXED_DOCUMENT_ID,
                countryId = FIXED_COUNTRY_ID
            )
        }
    }
}
