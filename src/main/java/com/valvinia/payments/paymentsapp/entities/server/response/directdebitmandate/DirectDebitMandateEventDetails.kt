/*
 * Carries one direct debit mandate event as sent by the server. Gson fills the nullable fields
 * from the JSON keys named in @SerializedName, and a hand-written Parcelable implementation lets
 * the object be passed between Android components. writeToParcel and the Parcel constructor are a
 * matched pair that write and read all 29 fields in declaration order. The companion CREATOR
 * rebuilds instances through that constructor. fullName is the one derived value, built from the
 * two party name fields.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable var, so a key missing from the JSON leaves its field null and callers
 * may change values after parsing. Int fields keep that null across parceling because they go
 * through writeValue/readValue rather than writeInt/readInt.
 */
class DirectDebitMandateEventDetails (
    @Expose @SerializedName("creditedAccountNumber") var creditedAccountNumber : Int?,
    @Expose @SerializedName("currencyTypeCode") var currencyTypeCode : Int?,
    @Expose @SerializedName("decisionCode") var decisionCode : Int?,
    @Expose @SerializedName("eventExpirationMinutesQuantity") var eventExpirationMinutesQuantity : Int?,
    @Expose @SerializedName("eventExpirationRemainDaysNum") var eventExpirationRemainDaysNum : Int?,
    @Expose @SerializedName("eventExpirationTimestamp") var eventExpirationTimestamp : String?,
    @Expose @SerializedName("eventSendeesQuantity") var eventSendeesQuantity : Int?,
    @Expose @SerializedName("eventSerialId") var eventSerialId : String?,
    @Expose @SerializedName("eventTypeCode") var eventTypeCode  : Int?,
    @Expose @SerializedName("executingDate") var executingDate : String?,
    @Expose @SerializedName("executingUpdatingTimestamp") var executingUpdatingTimestamp : String?,
    @Expose @SerializedName("groupDesc") var groupDesc : String?,
    @Expose @SerializedName("groupSerialId") var groupSerialId : String?,
    @Expose @SerializedName("imageId") var imageId : Int?,
    @Expose @SerializedName("imageUrl") var imageUrl : String?,
    @Expose @SerializedName("notCompletedEventSwitch") var notCompletedEventSwitch : Int?,
    @Expose @SerializedName("orderNumber") var orderNumber : Int?,
    @Expose @SerializedName("paidAmt") var paidAmt : Int?,
    @Expose @SerializedName("partyFirstName") var partyFirstName : String?,
    @Expose @SerializedName("partyLastName") var partyLastName : String?,
    @Expose @SerializedName("phoneNumber") var phoneNumber : String?,
    @Expose @SerializedName("phoneNumberPrefix") var phoneNumberPrefix : String?,
    @Expose @SerializedName("referenceNumber") var referenceNumber : Int?,
    @Expose @SerializedName("requestAmount") var requestAmount : Int?,
    @Expose @SerializedName("requestPaidSendeesQuantity") var requestPaidSendeesQuantity : Int?,
    @Expose @SerializedName("requestSerialId") var requestSerialId : Int?,
    @Expose @SerializedName("requestStatusCode") var requestStatusCode : Int?,
    @Expose @SerializedName("requestStatusDescription") var requestStatusDescription : String?,
    @Expose @SerializedName("requestSubjectDescription") var requestSubjectDescription : String?) : DefaultRestEntity(),Parcelable {

    // Reads the fields in the same order as writeToParcel writes them
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString())

    // A null name part becomes an empty string, and the two parts are joined by one space. trim
    // then drops any characters up to and including a space from both ends. So first "Ann" with a
    // null last name gives "Ann " and then "Ann", and two nulls give " " and then "".
    val fullName: String
        get() = "${ if(partyFirstName != null) partyFirstName else ""} ${if(partyLastName != null) partyLastName else ""}".trim { it <= ' ' }

    // Each nullable Int goes through writeValue, which writes a type tag before the value, so
    // readValue can return either null or an Int. Strings use writeString, which also records
    // null. A new field must be written here and read in the Parcel constructor at the same
    // position; otherwise every later value is read into the wrong field or as the wrong type.
    // flags is ignored.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(creditedAccountNumber)
        parcel.writeValue(currencyTypeCode)
        parcel.writeValue(decisionCode)
        parcel.writeValue(eventExpirationMinutesQuantity)
        parcel.writeValue(eventExpirationRemainDaysNum)
        parcel.writeString(eventExpirationTimestamp)
        parcel.writeValue(eventSendeesQuantity)
        parcel.writeString(eventSerialId)
        parcel.writeValue(eventTypeCode)
        parcel.writeString(executingDate)
        parcel.writeString(executingUpdatingTimestamp)
        parcel.writeString(groupDesc)
        parcel.writeString(groupSerialId)
        parcel.writeValue(imageId)
        parcel.writeString(imageUrl)
        parcel.writeValue(notCompletedEventSwitch)
        parcel.writeValue(orderNumber)
        parcel.writeValue(paidAmt)
        // The name parts are stored as-is, and fullName is not parceled; it is computed again from
        // them after unparceling.
        parcel.writeString(partyFirstName)
        parcel.writeString(partyLastName)
        parcel.writeString(phoneNumber)
        parcel.writeString(phoneNumberPrefix)
        parcel.writeValue(referenceNumber)
        parcel.writeValue(requestAmount)
        parcel.writeValue(requestPaidSendeesQuantity)
        parcel.writeValue(requestSerialId)
        parcel.writeValue(requestStatusCode)
        parcel.writeString(requestStatusDescription)
        parcel.writeString(requestSubjectDescription)
    }

    // Returns 0 because the flattened contents hold no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // A companion object named CREATOR becomes a static CREATOR field on the class, which is the
    // field Android looks up when it unparcels this type.
    companion object CREATOR : Parcelable.Creator<DirectDebitMandateEventDetails> {

        /**
         * Delegates to the Parcel constructor, which expects the parcel to be positioned at the
         * first value that writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): DirectDebitMandateEventDetails {
            return DirectDebitMandateEventDetails(parcel)
        }

        /**
         * Returns size null slots, which the caller fills when it unparcels an array of these
         * objects.
         */
        override fun newArray(size: Int): Array<DirectDebitMandateEventDetails?> {
            return arrayOfNulls(size)
        }
    }

}
