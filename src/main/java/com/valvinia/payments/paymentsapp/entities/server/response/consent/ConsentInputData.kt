/*
 * Carries a consent serial id and status code as a JSON body, mapped by Gson's SerializedName and
 * Expose, and lets it cross an Android Parcel. writeToParcel emits the id and then the code, the
 * Parcel constructor reads them back in that same order, and CREATOR calls that constructor to
 * rebuild instances.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.consent

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConsentInputData(
    @SerializedName("consentSerialId") @Expose private var consentSerialId: String?,
    @SerializedName("consentStatusCode") @Expose private var consentStatusCode: Int?
):DefaultRestBody,Parcelable{
    /**
     * Reads must follow the order used in writeToParcel, string first, then int; a null status
     * code comes back as -1, not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(consentSerialId)
        // a missing status code is written as -1
        parcel.writeInt(consentStatusCode ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsentInputData> {
        override fun createFromParcel(parcel: Parcel): ConsentInputData {
            return ConsentInputData(parcel)
        }

        override fun newArray(size: Int): Array<ConsentInputData?> {
            return arrayOfNulls(size)
        }
    }
}
