/*
 * Carries a numeric status code and its text description from a JSON response. Through a Parcel it
 * writes the int first and the string second, the same order the Parcel constructor reads them
 * back.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcard

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BitCardStateResponse(@Expose @SerializedName("statusCode")
                                private val statusCode: Int?,
                                @Expose @SerializedName("statusDescription")
                                private val statusDescription: String?) : DefaultRestEntity(), Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    fun getStatusCode(): Int? = statusCode

    fun getStatusDescription(): String? = statusDescription

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null code is written as -1 because a Parcel int cannot hold null, so after a round
        // trip getStatusCode returns -1 instead of null.
        parcel.writeInt(statusCode ?: -1)
        parcel.writeString(statusDescription)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BitCardStateResponse> {
        override fun createFromParcel(parcel: Parcel): BitCardStateResponse = BitCardStateResponse(parcel)

        override fun newArray(size: Int): Array<BitCardStateResponse?> = arrayOfNulls(size)
    }
}
