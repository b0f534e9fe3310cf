/*
 * Wraps a wallet password returned by the server, mapped from its JSON key, and makes it
 * Parcelable. The password is the only value written to and read from the parcel. It goes as one
 * nullable string through writeToParcel and the Parcel constructor that CREATOR calls.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.wallet

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GenerateWalletPassword(
    @Expose
    @SerializedName("walletPassword")
    private var walletPassword: String?
) : DefaultRestEntity(), Parcelable {

    fun getWalletPassword(): String? = walletPassword

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so a missing password comes back as null after the round trip.
        parcel.writeString(walletPassword)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must read exactly the one string that writeToParcel wrote, in the same order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    companion object CREATOR : Parcelable.Creator<GenerateWalletPassword> {
        override fun createFromParcel(parcel: Parcel): GenerateWalletPassword {
            return GenerateWalletPassword(parcel)
        }

        override fun newArray(size: Int): Array<GenerateWalletPassword?> {
            return arrayOfNulls(size)
        }
    }
}
