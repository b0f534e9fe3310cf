/*
 * Pairs a title and subtitle read from JSON and implements Parcelable by hand, writing and reading
 * the two strings in the same order.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OnBoardingText(
    @Expose @SerializedName("title") val title: String,
    @Expose @SerializedName("subtitle") val subTitle: String
) : Parcelable {

    /**
     * Reads title, then subtitle, to match writeToParcel; a null string in the parcel throws here.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable contract needs this creator to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<OnBoardingText> {
        override fun createFromParcel(parcel: Parcel): OnBoardingText {
            return OnBoardingText(parcel)
        }

        override fun newArray(size: Int): Array<OnBoardingText?> {
            return arrayOfNulls(size)
        }
    }


}
