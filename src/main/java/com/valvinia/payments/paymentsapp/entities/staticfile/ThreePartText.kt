/*
 * Holds a title and two text blocks parsed by Gson and makes them Parcelable, writing and reading
 * the three strings in one fixed order.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ThreePartText(
        @SerializedName("title")
        @Expose
        val title: String,

        @SerializedName("firstText")
        @Expose
        val firstText: String,

        @SerializedName("secondText")
        @Expose
        val secondText: String
) : Parcelable {
    /**
     * Reads title, firstText, secondText in write order; each !! throws if its slot holds null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(firstText)
        parcel.writeString(secondText)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ThreePartText> {
        override fun createFromParcel(parcel: Parcel): ThreePartText {
            return ThreePartText(parcel)
        }

        /**
         * Returns an array of size nulls for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<ThreePartText?> {
            return arrayOfNulls(size)
        }
    }

}
