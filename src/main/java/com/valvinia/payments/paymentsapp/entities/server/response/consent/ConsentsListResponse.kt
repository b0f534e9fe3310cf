/*
 * Wraps the list of consent details found under the JSON key "records" and moves it through an
 * Android Parcel. writeTypedList writes each element with its own Parcelable writing, and the
 * Parcel constructor rebuilds the list through ConsentDetailsResponse.CREATOR, which is reached
 * when CREATOR.createFromParcel runs.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.consent

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConsentsListResponse(
        @SerializedName("records") @Expose
        val consentsList: List<ConsentDetailsResponse>?
): DefaultRestEntity(), Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(ConsentDetailsResponse.CREATOR)
    ) {
    }

    /**
     * A null list is written as a null marker, so createTypedArrayList later returns null rather
     * than an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(consentsList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsentsListResponse> {
        override fun createFromParcel(parcel: Parcel): ConsentsListResponse {
            return ConsentsListResponse(parcel)
        }

        override fun newArray(size: Int): Array<ConsentsListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
