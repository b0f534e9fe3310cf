/*
 * Wraps the single request id of a JSON response, with Gson mapping the requestId key and
 * Parcelable support for passing the object between Android components.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcard

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BlockBitcardSubmitResponse(@Expose @SerializedName("requestId")
                                      private val requestId: String?) : DefaultRestEntity(), Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString())

    /**
     * A null id becomes an empty string, so callers always get a non-null String.
     */
    fun getRequestId(): String = requestId ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The string is written as it is, null included, and read back by the one-argument Parcel
        // constructor.
        parcel.writeString(requestId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BlockBitcardSubmitResponse> {
        override fun createFromParcel(parcel: Parcel): BlockBitcardSubmitResponse = BlockBitcardSubmitResponse(parcel)

        override fun newArray(size: Int): Array<BlockBitcardSubmitResponse?> = arrayOfNulls(size)
    }
}
