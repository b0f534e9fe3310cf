/*
 * Holds a title, subtitle and item list parsed by Gson, and passes them through a Parcel;
 * writeToParcel and the parcel constructor must keep the same field order.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SummaryTerms(
        @SerializedName("title")
        @Expose
        val title: String,

        @SerializedName("subtitle")
        @Expose
        val subtitle: String,

        @SerializedName("items")
        @Expose
        val items: List<String>

) : Parcelable {
    /**
     * Reads title, subtitle, then items; each !! throws if the parcel holds null in that slot.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.createStringArrayList()!!) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeStringList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static field when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<SummaryTerms> {
        override fun createFromParcel(parcel: Parcel): SummaryTerms {
            return SummaryTerms(parcel)
        }

        override fun newArray(size: Int): Array<SummaryTerms?> {
            return arrayOfNulls(size)
        }
    }

}
