/*
 * Pairs any Parcelable, which may be null, with an enabled flag, and parcels them as the nested
 * Parcelable followed by an int.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import android.os.Parcel
import android.os.Parcelable

/**
 * enabled - indicates wether the Parcelable is disabled or enabled.
 */
class ParcelableWrapper(var parcelable: Parcelable?, var enabled: Boolean) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcelable = parcel.readParcelable(ParcelableWrapper::class.java.classLoader),
        enabled = parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(parcelable, flags)
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ParcelableWrapper> {
        override fun createFromParcel(parcel: Parcel): ParcelableWrapper = ParcelableWrapper(parcel)

        override fun newArray(size: Int): Array<ParcelableWrapper?> = arrayOfNulls(size)
    }
}
