/*
 * Holds the fields of a consent update reply from the server and lets them be passed between
 * Android components through a Parcel. The JSON keys match the property names. The Parcel
 * constructor reads fields in the exact order that writeToParcel writes them. The CREATOR
 * companion is the entry point the framework uses to rebuild an instance or allocate arrays.
 * Nullable numbers and the Boolean cannot carry null through a Parcel, so they come back as fixed
 * values.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.consent

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The numeric and Boolean properties default to 0, 0.0 or true only for Kotlin callers that omit
 * them. The Parcel constructor always passes an explicit value for every position, so those
 * defaults never apply when unparceling.
 */
data class UpdateConsentResponse (@Expose @SerializedName("clientApplicationId") val clientApplicationId: String?,
                           @Expose @SerializedName("consentExpirationDate") val consentExpirationDate: String?,
                           @Expose @SerializedName("consentLimitAmount") val consentLimitAmount: Double? = 0.0,
                           @Expose @SerializedName("consentSerialId") val consentSerialId: String?,
                           @Expose @SerializedName("consentStatusCode") val consentStatusCode: Int? = 0,
                           @Expose @SerializedName("consentStatusDesc") val consentStatusDesc: String?,
                           @Expose @SerializedName("consentStatusReasonCode") val consentStatusReasonCode: Int? = 0,
                           @Expose @SerializedName("consentStatusReasonDesc") val consentStatusReasonDesc: String?,
                           @Expose @SerializedName("createTimestamp") val createTimestamp: String?,
                           @Expose @SerializedName("displayName") val displayName: String?,
                           @Expose @SerializedName("errorCode") val errorCode: Int?  = 0,
                           @Expose @SerializedName("errorCodeMessageText") val errorCodeMessageText: String?,
                           @Expose @SerializedName("externalSystemReference") val externalSystemReference: String?,
                           @Expose @SerializedName("imageUrl") val imageUrl: String?,
                           @Expose @SerializedName("paymentDebtorPartyPhoneNumber") val paymentDebtorPartyPhoneNumber: String?,
                           @Expose @SerializedName("paymentDebtorPartyPhoneNumberPrefix") val paymentDebtorPartyPhoneNumberPrefix: String?,
                           @Expose @SerializedName("recurringIndicator") val recurringIndicator: Boolean? = true,
                           @Expose @SerializedName("statusUpdateDate") val statusUpdateDate: String?,
                           @Expose @SerializedName("updatingTimestamp") val updatingTimestamp: String?,
                           @Expose @SerializedName("primaryTitleDescription") val primaryTitleDescription: String?,
                           @Expose @SerializedName("textDescription1")val textDescription1: String?,
                           @Expose @SerializedName("commentText") val commentText: String?

) : DefaultRestEntity(),Parcelable {
    // Fields are read back in the same order writeToParcel writes them, so adding, removing or
    // reordering a property means changing both lists together. A null string written for any
    // String? property makes the matching readString() return null, and the property is
    // restored as null.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    // A null Double or Int is written as -1. After a round trip it reads back as -1, not null and
    // not the declared default of 0. For example, a null errorCode is written as -1 and restored
    // as errorCode = -1.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientApplicationId)
        parcel.writeString(consentExpirationDate)
        // A missing limit amount becomes -1.0 here. Code reading the restored object cannot tell
        // that value from a real -1.0 limit.
        parcel.writeDouble(consentLimitAmount ?: -1.0)
        parcel.writeString(consentSerialId)
        parcel.writeInt(consentStatusCode?: -1)
        parcel.writeString(consentStatusDesc)
        parcel.writeInt(consentStatusReasonCode ?: -1)
        parcel.writeString(consentStatusReasonDesc)
        parcel.writeString(createTimestamp)
        parcel.writeString(displayName)
        parcel.writeInt(errorCode ?: -1)
        parcel.writeString(errorCodeMessageText)
        parcel.writeString(externalSystemReference)
        parcel.writeString(imageUrl)
        parcel.writeString(paymentDebtorPartyPhoneNumber)
        parcel.writeString(paymentDebtorPartyPhoneNumberPrefix)
        // A null value and false both write byte 0 and both restore as false. Only true survives
        // the round trip unchanged.
        parcel.writeByte(if (recurringIndicator == true) 1 else 0)
        parcel.writeString(statusUpdateDate)
        parcel.writeString(updatingTimestamp)
        parcel.writeString(primaryTitleDescription)
        parcel.writeString(textDescription1)
        parcel.writeString(commentText)
    }

    // Returning 0 reports that the written data holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // A named companion object is compiled to a static field of that name. The Android framework
    // looks up the static CREATOR field to rebuild this type from a Parcel.
    companion object CREATOR : Parcelable.Creator<UpdateConsentResponse> {
        /**
         * Delegates to the secondary constructor, which must consume the values in writeToParcel's
         * order.
         */
        override fun createFromParcel(parcel: Parcel): UpdateConsentResponse {
            return UpdateConsentResponse(parcel)
        }

        /**
         * Each slot starts as null, and the caller fills the slots as it reads the elements.
         */
        override fun newArray(size: Int): Array<UpdateConsentResponse?> {
            return arrayOfNulls(size)
        }
    }
}
