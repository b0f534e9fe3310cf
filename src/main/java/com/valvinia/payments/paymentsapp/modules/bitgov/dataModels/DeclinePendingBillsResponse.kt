/*
 * Holds the bill UUID and agreement serial ID that a decline reply returns, with its Parcelable
 * code written by hand instead of generated by @Parcelize.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeclinePendingBillsResponse(
    @Expose @SerializedName("billUUID") private val billUuid: String?,
    @Expose @SerializedName("agreementSerialId") private val agreementSerialId: String?
) : DefaultRestEntity(), Parcelable {
    /**
     * Reads the two strings in the same order that writeToParcel wrote them. Swapping the order on
     * either side would put the agreement serial ID into billUuid.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billUuid)
        parcel.writeString(agreementSerialId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static field that Android looks up to
     * rebuild it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeclinePendingBillsResponse> {
        override fun createFromParcel(parcel: Parcel): DeclinePendingBillsResponse {
            return DeclinePendingBillsResponse(parcel)
        }

        override fun newArray(size: Int): Array<DeclinePendingBillsResponse?> {
            return arrayOfNulls(size)
        }
    }

}
