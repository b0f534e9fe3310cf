/*
 * Carries the server's wallet card switch flag, mapped from its JSON key through Gson annotations,
 * and lets it pass between Android components as a Parcelable. writeToParcel stores only this
 * flag, as one byte. The Parcel constructor, reached through CREATOR, reads that byte back. Both
 * sides must keep this single-byte layout.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.wallet

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddCreditCardWithWalletCheckResponse(
    @Expose
    @SerializedName("walletAllowedCardSwitch")
    private var walletAllowedCardSwitch: Boolean?,
) : DefaultRestEntity(), Parcelable {

    fun getWalletAllowedCardSwitch(): Boolean? = walletAllowedCardSwitch

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null switch is written as 0, so after a round trip through the parcel it comes back
        // false rather than null.
        dest.writeByte(if (walletAllowedCardSwitch == true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the one byte that writeToParcel wrote, and any nonzero byte gives true; for example, 1
     * gives true and 0 gives false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte()
    )

    companion object CREATOR : Parcelable.Creator<AddCreditCardWithWalletCheckResponse> {
        override fun createFromParcel(parcel: Parcel): AddCreditCardWithWalletCheckResponse {
            return AddCreditCardWithWalletCheckResponse(parcel)
        }

        override fun newArray(size: Int): Array<AddCreditCardWithWalletCheckResponse?> {
            return arrayOfNulls(size)
        }
    }
}
