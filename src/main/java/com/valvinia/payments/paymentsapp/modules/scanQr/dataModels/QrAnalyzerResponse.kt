/*
 * Server response that carries a nullable integer code for an analyzed URL. Parcelable support is
 * written by hand, so writeToParcel and the parcel constructor must read and write fields in the
 * same order.
 */
package com.valvinia.payments.paymentsapp.modules.scanQr.dataModels

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QrAnalyzerResponse(
        @Expose @SerializedName("urlAddressCode") val urlAddressCode: Int?
): DefaultRestEntity(), Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null is written as -1 and read back as -1, so a round trip through a Parcel turns a null
        // code into -1.
        parcel.writeInt(urlAddressCode ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds parcelled instances through the companion named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<QrAnalyzerResponse> {
        override fun createFromParcel(parcel: Parcel): QrAnalyzerResponse {
            return QrAnalyzerResponse(parcel)
        }

        override fun newArray(size: Int): Array<QrAnalyzerResponse?> {
            return arrayOfNulls(size)
        }
    }

}
