/*
 * Lists the recipient registration states that Gson reads by their SerializedName strings. Each
 * value repeats that string, and INITIATE maps to NOT_REGISTERED.
 */
package com.valvinia.payments.paymentsapp.neema.recipient

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class RegistrationStatus(val value: String) {
    @Expose
    @SerializedName("INITIATE")
    NOT_REGISTERED("INITIATE"),

    @Expose
    @SerializedName("NOT_FINISHED_REGISTRATION")
    NOT_FINISHED_REGISTRATION("NOT_FINISHED_REGISTRATION"),

    @Expose
    @SerializedName("APPROVED")
    APPROVED("APPROVED"),

    @Expose
    @SerializedName("PENDING")
    PENDING("PENDING"),

    @Expose
    @SerializedName("REJECTED")
    REJECTED("REJECTED")
}
