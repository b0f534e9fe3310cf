/*
 * Models a server reply holding a delivery address and day count, a new-card commission amount, an
 * order id, and a phone number split into prefix and number. Gson fills the nullable fields from
 * the named JSON keys, and the getters replace nulls with empty strings or -1. writeToParcel and
 * the Parcel constructor must list the six fields in the same order: string, int, int, string,
 * string, string.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcard

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BlockBitcardRequestResponse(@Expose @SerializedName("deliveryAddress")
                                       private val deliveryAddress: String?,
                                       @Expose @SerializedName("deliveryDaysNumber")
                                       private val deliveryDaysNumber: Int?,
                                       @Expose @SerializedName("newCardIssuingCommissionAmount")
                                       private val newCardIssuingCommissionAmount: Int?,
                                       @Expose @SerializedName("orderId")
                                       private val orderId: String?,
                                       @Expose @SerializedName("phoneNumber")
                                       private val phoneNumber: String?,
                                       @Expose @SerializedName("phoneNumberPrefix")
                                       private val phoneNumberPrefix: String?) : DefaultRestEntity(), Parcelable {

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; swapping any two would
     * shift every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    fun getDeliveryAddress(): String = deliveryAddress ?: ""

    /**
     * -1 stands for a missing value, which keeps a real count of 0 days distinct from an absent
     * one.
     */
    fun getDeliveryDaysNumber(): Int = deliveryDaysNumber ?: -1

    fun getNewCardIssuingCommissionAmount(): Int = newCardIssuingCommissionAmount ?: -1

    fun getOrderId(): String = orderId ?: ""

    fun getPhoneNumber(): String = phoneNumber ?: ""

    fun getPhoneNumberPrefix(): String = phoneNumberPrefix ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deliveryAddress)
        // Null ints are written as -1, matching the getter defaults, so after a round trip through
        // a Parcel the getters return the same results as on the original.
        parcel.writeInt(deliveryDaysNumber ?: -1)
        parcel.writeInt(newCardIssuingCommissionAmount ?: -1)
        parcel.writeString(orderId)
        parcel.writeString(phoneNumber)
        parcel.writeString(phoneNumberPrefix)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BlockBitcardRequestResponse> {
        override fun createFromParcel(parcel: Parcel): BlockBitcardRequestResponse = BlockBitcardRequestResponse(parcel)

        override fun newArray(size: Int): Array<BlockBitcardRequestResponse?> = arrayOfNulls(size)
    }
}
