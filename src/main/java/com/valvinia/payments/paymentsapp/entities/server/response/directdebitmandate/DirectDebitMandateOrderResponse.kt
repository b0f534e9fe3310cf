/*
 * Pairs direct debit mandate details with their event details, parsed from the server's
 * "directDebitMandateDetails" and "eventDetails" fields. Hand-written Parcelable code carries both
 * objects between Android components. writeToParcel writes the two nested objects in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order using
 * each type's class loader.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DirectDebitMandateOrderResponse(
    @SerializedName("directDebitMandateDetails")
    @Expose
    val directDebitMandateDetails: DirectDebitMandateDetailsResponse?,

    @SerializedName("eventDetails")
    @Expose
    val directDebitMandateEventDetails: DirectDebitMandateEventDetails?
) : DefaultRestEntity(), Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DirectDebitMandateDetailsResponse::class.java.classLoader),
        parcel.readParcelable(DirectDebitMandateEventDetails::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Either value may be null; writeParcelable records that, so the matching read returns
        // null.
        parcel.writeParcelable(directDebitMandateDetails, flags)
        parcel.writeParcelable(directDebitMandateEventDetails, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DirectDebitMandateOrderResponse> {
        override fun createFromParcel(parcel: Parcel): DirectDebitMandateOrderResponse {
            return DirectDebitMandateOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<DirectDebitMandateOrderResponse?> {
            return arrayOfNulls(size)
        }
    }
}
