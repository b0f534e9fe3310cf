/*
 * Holds four nullable URL strings from a server response and implements Parcelable by hand.
 * writeToParcel writes them in a fixed order and the parcel constructor reads them back in that
 * same order, so adding, removing or reordering a field needs matching changes in both places, or
 * values land in the wrong properties.
 */
package com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ForeignLoanResponse(
    @Expose
    @SerializedName("foreignLoanUrl")
    val foreignLoanUrl: String?,
    @Expose
    @SerializedName("successUrl")
    val successUrl: String?,
    @Expose
    @SerializedName("failureUrl")
    val failureUrl: String?,
    @Expose
    @SerializedName("abandonmentUrl")
    val abandonmentUrl: String?,
) : DefaultRestEntity(), Parcelable {
    /**
     * Reads are positional: the first readString becomes foreignLoanUrl and the fourth becomes
     * abandonmentUrl, mirroring writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(foreignLoanUrl)
        parcel.writeString(successUrl)
        parcel.writeString(failureUrl)
        parcel.writeString(abandonmentUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForeignLoanResponse> {
        override fun createFromParcel(parcel: Parcel): ForeignLoanResponse {
            return ForeignLoanResponse(parcel)
        }

        override fun newArray(size: Int): Array<ForeignLoanResponse?> {
            return arrayOfNulls(size)
        }
    }
}
