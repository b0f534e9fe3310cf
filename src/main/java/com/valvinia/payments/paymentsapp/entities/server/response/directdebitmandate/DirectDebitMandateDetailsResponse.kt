/*
 * Holds a direct debit mandate's serial id, partner name and image URL, which Gson fills from the
 * JSON keys named in each @SerializedName.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DirectDebitMandateDetailsResponse(@Expose @SerializedName("directDebitMandateSerialId") val directDebitMandateSerialId : String?,
                                             @Expose @SerializedName("partnerName") val partnerName : String?,
                                             @Expose @SerializedName("imageUrl") val imageUrl : String?) : DefaultRestEntity(),Parcelable{
}
