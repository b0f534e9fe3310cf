/*
 * Holds a request id and four URL strings from a JSON response: a main address plus the addresses
 * under the done, failure and abandonment keys. Gson fills the nullable fields from those keys,
 * and the getters turn nulls into empty strings. The Parcel constructor reads the five strings in
 * the same order writeToParcel writes them.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcard

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CalUrlsResponse(@Expose @SerializedName("requestId")
                           private val requestId: String?,
                           @Expose @SerializedName("urlAddress")
                           private val urlAddress: String?,
                           @Expose @SerializedName("urlDone")
                           private val urlDone: String?,
                           @Expose @SerializedName("urlFailure")
                           private val urlFailure: String?,
                           @Expose @SerializedName("urlAbandonment")
                           private val urlAbandonment: String?) : DefaultRestEntity(), Parcelable {

    /**
     * All five fields are strings, so only their read order tells them apart; it must track
     * writeToParcel line for line.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Empty strings stand in for missing values, so callers test for emptiness rather than null
     * before using a URL.
     */
    fun getRequestId(): String = requestId ?: ""
    fun getUrlAddress(): String = urlAddress ?: ""
    fun getUrlDone(): String = urlDone ?: ""
    fun getUrlFailure(): String = urlFailure ?: ""
    fun getUrlAbandonment(): String = urlAbandonment ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestId)
        parcel.writeString(urlAddress)
        parcel.writeString(urlDone)
        parcel.writeString(urlFailure)
        parcel.writeString(urlAbandonment)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CalUrlsResponse> {
        override fun createFromParcel(parcel: Parcel): CalUrlsResponse = CalUrlsResponse(parcel)

        override fun newArray(size: Int): Array<CalUrlsResponse?> = arrayOfNulls(size)
    }
}
