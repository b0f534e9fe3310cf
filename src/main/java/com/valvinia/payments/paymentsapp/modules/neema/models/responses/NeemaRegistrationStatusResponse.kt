/*
 * Server response with one registration status that Gson reads from the key
 * "neemaRegistrationStatus". @Parcelize makes it parcelable, so the status can be passed between
 * Android components in a Bundle or Intent.
 */
package com.valvinia.payments.paymentsapp.modules.neema.models.responses

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NeemaRegistrationStatusResponse(
        @SerializedName("neemaRegistrationStatus") @Expose val neemaRegistrationStatus: RegistrationStatus
) : DefaultRestEntity(), Parcelable
