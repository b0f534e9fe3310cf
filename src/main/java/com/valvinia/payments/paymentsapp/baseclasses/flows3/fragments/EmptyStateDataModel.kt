/*
 * Holds a title, subtitle and image resource for an empty-state screen and makes them Parcelable,
 * so they can travel in a Bundle or Intent.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Parcel
import android.os.Parcelable

data class EmptyStateDataModel(val title: String? = "",
                               val subTitle: String? = "",
                               val image: Int? = -1) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; since readInt always returns a
     * number, a null image comes back as -1, not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        // A missing image is written as -1
        parcel.writeInt(image ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmptyStateDataModel> {
        override fun createFromParcel(parcel: Parcel): EmptyStateDataModel {
            return EmptyStateDataModel(parcel)
        }

        override fun newArray(size: Int): Array<EmptyStateDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
