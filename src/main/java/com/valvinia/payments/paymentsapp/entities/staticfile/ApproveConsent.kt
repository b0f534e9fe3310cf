/*
 * Holds three ThreePartText blocks that Gson reads from JSON under the given keys, and lets the
 * whole object travel through an Android Parcel. writeToParcel writes the blocks in a fixed order,
 * the parcel constructor reads them back in that same order, and CREATOR rebuilds instances for
 * the platform.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApproveConsent(@Expose @SerializedName("approveConsentDetails") val approveConsentDetails: ThreePartText,
                          @Expose @SerializedName("approveConsentSuccess") val approveConsentSuccess: ThreePartText,
                          @Expose @SerializedName("approveConsentPassword") val approveConsentPassword: ThreePartText) : Parcelable {
    /**
     * The reads must match the order in writeToParcel, and any null entry throws a
     * NullPointerException through the !! operator.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(ThreePartText::class.java.classLoader)!!,
            parcel.readParcelable(ThreePartText::class.java.classLoader)!!,
            parcel.readParcelable(ThreePartText::class.java.classLoader)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(approveConsentDetails, flags)
        parcel.writeParcelable(approveConsentSuccess, flags)
        parcel.writeParcelable(approveConsentPassword, flags)
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApproveConsent> {
        override fun createFromParcel(parcel: Parcel): ApproveConsent {
            return ApproveConsent(parcel)
        }

        override fun newArray(size: Int): Array<ApproveConsent?> {
            return arrayOfNulls(size)
        }
    }
}
