/*
 * Request body for a card operation: a byte switch, an optional password, an activity type code, a
 * required payment-mean serial id and an optional card label. Gson maps each property to its
 * @SerializedName key. The label is written under plasticCardLable, not under the property's own
 * name. Parcelable support writes the five fields in a fixed order, and the parcel constructor
 * reads them back in that same order.
 */
package com.valvinia.payments.paymentsapp.entities.server.request

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReplaceCreditCardDataModel(
    @Expose
    @SerializedName("automaticActionExecutionSwitch")
    private var automaticActionExecutionSwitch: Byte,

    @Expose
    @SerializedName("currentPassword")
    private var currentPassword: String?,

    @Expose
    @SerializedName("eventActivityTypeCode")
    private var eventActivityTypeCode: Int,

    @Expose
    @SerializedName("paymentMeanSerialId")
    private var paymentMeanSerialId: String,

    @Expose
    @SerializedName("plasticCardLable")
    private var plasticCardLabel: String?
) : DefaultRestBody, Parcelable {
    /**
     * Typed reads must follow the writeToParcel sequence exactly (byte, string, int, string,
     * string), or later fields get misaligned data. Only paymentMeanSerialId uses !!, because it
     * is the single non-null string.
     */
    constructor(parcel: Parcel) : this(
        automaticActionExecutionSwitch = parcel.readByte(),
        currentPassword = parcel.readString(),
        eventActivityTypeCode = parcel.readInt(),
        paymentMeanSerialId = parcel.readString()!!,
        plasticCardLabel = parcel.readString()
    )

    /**
     * Nullable strings can be written here because Parcel stores null strings and readString
     * returns them as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeByte(automaticActionExecutionSwitch)
            writeString(currentPassword)
            writeInt(eventActivityTypeCode)
            writeString(paymentMeanSerialId)
            writeString(plasticCardLabel)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The CREATOR companion lets Android recreate instances from a parcel and allocate typed
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<ReplaceCreditCardDataModel> {

        override fun createFromParcel(parcel: Parcel): ReplaceCreditCardDataModel =
            ReplaceCreditCardDataModel(parcel)

        override fun newArray(size: Int): Array<ReplaceCreditCardDataModel?> = arrayOfNulls(size)
    }
}
