/*
 * Holds the loanRequestId string from a server response and implements Parcelable by hand, writing
 * and reading that single nullable string.
 */
package com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BranotecLoanResponse(
    @Expose
    @SerializedName("loanRequestId")
    val loanRequestId: String?
) : DefaultRestEntity(), Parcelable {
    /**
     * Rebuilds the object from a parcel; readString gives back null when null was written,
     * matching the nullable field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loanRequestId)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Used by LoanEntitlementOrderResponse when it reads branotecLoan back from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<BranotecLoanResponse> {
        override fun createFromParcel(parcel: Parcel): BranotecLoanResponse {
            return BranotecLoanResponse(parcel)
        }

        override fun newArray(size: Int): Array<BranotecLoanResponse?> {
            return arrayOfNulls(size)
        }
    }
}
