/*
 * Carries a list of session token strings from a server response and exposes it as
 * passwordTokensList. The list is made Parcelable by writing it as a string list and rebuilding it
 * with createStringArrayList in the Parcel constructor that CREATOR calls. A null list is written
 * and read back as null.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.wallet

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PasswordAndTokensResponse(
    @Expose
    @SerializedName("sessionTokens")
    private var sessionTokens: List<String>?
) : DefaultRestEntity(), Parcelable {
    /**
     * Read-only view that returns the same list instance held in sessionTokens, with no copy made.
     */
    val passwordTokensList: List<String>?
        get() = sessionTokens

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as a string list so that createStringArrayList can read it back
        dest.writeStringList(sessionTokens)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * After a parcel round trip, the list is an ArrayList, whatever list type was first supplied.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()
    )

    companion object CREATOR : Parcelable.Creator<PasswordAndTokensResponse> {
        override fun createFromParcel(parcel: Parcel): PasswordAndTokensResponse {
            return PasswordAndTokensResponse(parcel)
        }

        override fun newArray(size: Int): Array<PasswordAndTokensResponse?> {
            return arrayOfNulls(size)
        }
    }
}
