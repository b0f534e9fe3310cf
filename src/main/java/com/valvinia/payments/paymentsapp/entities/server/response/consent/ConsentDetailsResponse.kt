/*
 * Holds one consent record from the server, with JSON field names bound through Gson annotations,
 * and lets it be passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel form a pair that must handle the same 23 values in the same order and with the
 * same types. CREATOR rebuilds an instance through that constructor. Nullable numbers and the
 * boolean are turned into primitives when written, so a parcelled copy can differ from the parsed
 * one where those fields were null.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.consent

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Parcel constructor passes its reads to these parameters by position. Inserting or reordering
 * a property here therefore also requires moving the matching read and write to the same position.
 */
data class ConsentDetailsResponse(

        @SerializedName("clientApplicationId")
        @Expose
        val clientApplicationId: String?,

        @SerializedName("consentExpirationDate")
        @Expose
        val consentExpirationDate: String?,

        @SerializedName("consentLimitAmount")
        @Expose
        val consentLimitAmount: Double? = 0.0,

        @SerializedName("consentSerialId")
        @Expose
        val consentSerialId: String?,

        @SerializedName("consentStatusCode")
        @Expose
        val consentStatusCode: Int? = 0,

        @SerializedName("consentStatusDesc")
        @Expose
        val consentStatusDesc: String?,

        @SerializedName("consentStatusReasonCode")
        @Expose
        val consentStatusReasonCode: Int? = 0,

        @SerializedName("consentStatusReasonDesc")
        @Expose
        val consentStatusReasonDesc: String?,

        @SerializedName("createTimestamp")
        @Expose
        val createTimestamp: String?,

        @SerializedName("displayName")
        @Expose
        val displayName: String?,

        @SerializedName("errorCode")
        @Expose
        val errorCode: Int? = 0,

        @SerializedName("errorCodeMessageText")
        @Expose
        val errorCodeMessageText: String?,

        @SerializedName("externalSystemReference")
        @Expose
        val externalSystemReference: String?,

        @SerializedName("imageUrl")
        @Expose
        val imageUrl: String?,

        @SerializedName("paymentDebtorPartyPhoneNumber")
        @Expose
        val paymentDebtorPartyPhoneNumber: String?,

        @SerializedName("paymentDebtorPartyPhoneNumberPrefix")
        @Expose
        val paymentDebtorPartyPhoneNumberPrefix: String?,

        @SerializedName("recurringIndicator")
        @Expose
        val recurringIndicator: Boolean? = true,

        @SerializedName("statusUpdateDate")
        @Expose
        val statusUpdateDate: String?,

        @SerializedName("updatingTimestamp")
        @Expose
        val updatingTimestamp: String?,

        @SerializedName("clientBusinessName")
        @Expose
        val clientBusinessName: String?,

        @SerializedName("primaryTitleDescription")
        @Expose
        private val primaryTitleDescription: String?,

        @SerializedName("textDescription1")
        @Expose
        val textDescription1: String?,

        @SerializedName("textDescription2")
        @Expose
        val textDescription2: String?

) : DefaultRestEntity(), Parcelable {

    // The title as shown, followed by the business name
    fun getPrimaryTitleDescription(): String = "$primaryTitleDescription $clientBusinessName"

    // Reads values in exactly the sequence writeToParcel wrote them, and a mismatch in order or
    // type would shift every later field. Strings can come back null, but the numbers come back as
    // the -1 sentinel when the original value was null.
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
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientApplicationId)
        parcel.writeString(consentExpirationDate)
        // A null limit is written as -1.0, so after a round trip consentLimitAmount holds -1.0
        // rather than null or 0.0.
        parcel.writeDouble(consentLimitAmount ?: -1.0)
        parcel.writeString(consentSerialId)
        // Uses the same -1 sentinel for a null status code, and the reason code and errorCode
        // below do the same.
        parcel.writeInt(consentStatusCode ?: -1)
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
        // Both null and false are written as 0, so a null recurringIndicator reads back as false.
        // Only true is written as 1.
        parcel.writeByte(if (recurringIndicator == true) 1 else 0)
        parcel.writeString(statusUpdateDate)
        parcel.writeString(updatingTimestamp)
        parcel.writeString(clientBusinessName)
        // Writes the raw private property, not getPrimaryTitleDescription, so the business name is
        // not appended a second time after a round trip.
        parcel.writeString(primaryTitleDescription)
        parcel.writeString(textDescription1)
        // This last write pairs with the last read in the Parcel constructor, and a new field must
        // be added at the same position in both.
        parcel.writeString(textDescription2)
    }

    // Returns 0 because no file descriptors are written to the parcel, so no content flags are
    // reported.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up the creator through a static field named CREATOR. A named companion object
    // is exposed to Java under that name.
    companion object CREATOR : Parcelable.Creator<ConsentDetailsResponse> {
        override fun createFromParcel(parcel: Parcel): ConsentDetailsResponse {
            return ConsentDetailsResponse(parcel)
        }

        /**
         * Called when a typed array of these is unparcelled, and each slot starts out null.
         */
        override fun newArray(size: Int): Array<ConsentDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
