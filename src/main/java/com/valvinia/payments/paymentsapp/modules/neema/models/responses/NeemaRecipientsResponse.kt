/*
 * Server response that Gson fills from the JSON key "recipients". @Parcelize makes the recipient
 * list parcelable, so the response can be passed between Android components in a Bundle or Intent.
 */
package com.valvinia.payments.paymentsapp.modules.neema.models.responses

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.neema.recipient.NeemaRecipient
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NeemaRecipientsResponse(
    @SerializedName("recipients") @Expose val list: List<NeemaRecipient>
) : DefaultRestEntity(), Parcelable
