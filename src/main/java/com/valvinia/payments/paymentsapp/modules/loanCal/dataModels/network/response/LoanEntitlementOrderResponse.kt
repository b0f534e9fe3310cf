/*
 * Combines an integer loan type with two optional nested responses and makes the whole structure
 * Parcelable. writeToParcel stores the type, then foreignLoan, then branotecLoan, and the parcel
 * constructor reads them back in that order. Each nested object is rebuilt through its own
 * CREATOR.
 */
package com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoanEntitlementOrderResponse(
    @Expose
    @SerializedName("loanType")
    val loanType: Int?,
    @Expose
    @SerializedName("foreignLoan")
    val foreignLoan: ForeignLoanResponse?,
    @Expose
    @SerializedName("branotecLoan")
    val branotecLoan: BranotecLoanResponse?
) : DefaultRestEntity(), Parcelable {
    /**
     * readValue returns a boxed Integer or null, so as? Int keeps a missing loanType as null
     * instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(ForeignLoanResponse::class.java.classLoader),
        parcel.readParcelable(BranotecLoanResponse::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(loanType)
        // writeParcelable records a null marker for an absent object, which readParcelable turns
        // back into null.
        parcel.writeParcelable(foreignLoan, flags)
        parcel.writeParcelable(branotecLoan, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoanEntitlementOrderResponse> {
        override fun createFromParcel(parcel: Parcel): LoanEntitlementOrderResponse {
            return LoanEntitlementOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<LoanEntitlementOrderResponse?> {
            return arrayOfNulls(size)
        }
    }
}
