/*
 * Holds the urlAddressCode value parsed by Gson from a server response and lets it travel between
 * Android components as a Parcelable, with the parcel carrying only that one int.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitgov

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BitgovQrAnalyzerResponse(@Expose
                                    @SerializedName("urlAddressCode")
                                    val urlAddressCode: Int?) : DefaultRestEntity(), Parcelable {
    /**
     * Reads back the single int written by writeToParcel, so a code that was null comes back as -1
     * rather than null.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
    }

    // A null code is written as -1
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(urlAddressCode?:-1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<BitgovQrAnalyzerResponse> {
        override fun createFromParcel(parcel: Parcel): BitgovQrAnalyzerResponse {
            return BitgovQrAnalyzerResponse(parcel)
        }

        override fun newArray(size: Int): Array<BitgovQrAnalyzerResponse?> {
            return arrayOfNulls(size)
        }
    }


}
