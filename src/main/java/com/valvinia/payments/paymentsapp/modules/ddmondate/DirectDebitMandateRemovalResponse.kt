/*
 * Result of removing a direct debit mandate, mapped by Gson from the serial id, expiration date,
 * provider name and status code keys, and parcelable for passing between Android components.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The status code arrives as a nullable Int and the expiration date stays a raw String, since
 * nothing here parses it.
 */
@Parcelize
data class DirectDebitMandateRemovalResponse (
    @field:Expose
    @field:SerializedName("directDebitMandateSerialId")
    val directDebitMandateSerialId: String?,

    @field:Expose
    @field:SerializedName("directDebitMandateExpirationDate")
    val directDebitMandateExpirationDate: String?,

    @field:Expose
    @field:SerializedName("providerName")
    val providerName: String?,

    @field:Expose
    @field:SerializedName("directDebitMandateStatusCode")
    val directDebitMandateStatusCode: Int?
) : DefaultRestEntity(), Parcelable
