/*
 * Holds the details of one wallet payment event. Gson fills it from JSON, reading only the @Expose
 * fields under their @SerializedName keys, and Parcelable lets it move between Android components.
 * writeToParcel writes all 25 properties in constructor order, and the Parcel constructor reads
 * them back in that same order, so the two lists must always change together. A null number is
 * written as -1, so after a round trip it comes back as -1 and not as null. Computed getters turn
 * the issuer action code into a localized label, the currency codes into symbols, and the two name
 * parts into one display name.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.wallet

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.utils.getCurrencySymbol
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Most String properties default to an empty string, and referenceNumber defaults to "-1". The
 * nullable Int and Double properties have no default, so code that builds an instance directly
 * must pass each of them.
 */
data class EventPaymentDetailsForReferenceResponse(

    @Expose @SerializedName("phoneNumberPrefix")
    var phoneNumberPrefix: String? = "",

    @Expose @SerializedName("phoneNumber")
    var phoneNumber: String? = "",

    @Expose @SerializedName("requestAmount")
    var requestAmount: Double?,
    @Expose @SerializedName("stringFormattedRequestAmount")
    var stringFormattedRequestAmount: String? = "",

    @Expose @SerializedName("eventSerialId")
    var eventSerialId: String? = "",

    @Expose @SerializedName("presentedCardSwitch")
    var presentedCardSwitch: Int?,

    @Expose @SerializedName("paymentsNumber")
    var paymentsNumber: Int?,

    @Expose @SerializedName("paymentNumber")
    var paymentNumber: Int?,

    @Expose @SerializedName("debitDate")
    var debitDate: String? = "",

    @Expose @SerializedName("executingUpdatingTimestamp")
    var executingUpdatingTimestamp: String? = ""

  , @Expose @SerializedName("partyFirstName")
   var partyFirstName: String? = ""
    , @Expose @SerializedName("partyLastName")
   var partyLastName: String? = ""
    , @Expose @SerializedName("referenceNumber")
   var referenceNumber: String? = "-1"
    , @Expose @SerializedName("cardBrandCode")
   var cardBrandCode: Int?
    , @Expose @SerializedName("cardBin")
   var cardBin: String? = ""
    , @Expose @SerializedName("plasticCardNumberSuffix")
   var plasticCardNumberSuffix: String? = ""
    , @Expose @SerializedName("currencyTypeCode")
   var currencyTypeCode: String? = ""
    , @Expose @SerializedName("actionTypeCode")
   var actionType: Int?
    , @Expose @SerializedName("walletEventSwitch")
   var walletEventSwitch: Int?
    , @Expose @SerializedName("eventTypeCode")
   var eventTypeCode: Int?
    , @Expose @SerializedName("creditTypeCode")
   var creditTypeCode: Int?
    , @Expose @SerializedName("issuerActionCode")
   var issuerActionCode: Int?
    , @Expose @SerializedName("eventAmount")
   var eventAmount: Double?
    , @Expose @SerializedName("stringFormattedEventAmount")
   var stringFormattedEventAmount: String? = ""
    , @Expose @SerializedName("currencyCode")
   var currencyCode: String? = ""

) : DefaultRestEntity(), Parcelable {

   // Reads the 25 values by position, in exactly the order writeToParcel writes them. If one read
   // is added, removed or reordered, every later property gets the wrong value or the wrong type's
   // bytes.
   constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readDouble(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readDouble(),
      parcel.readString(),
      parcel.readString()
   )

   // Turns issuerActionCode into a localized string through a fixed code table. A null code, or
   // any code not in the table, gives an empty string. For example, 960 gives the regular-credit
   // text and 123 gives "".
   fun getIssueActionCodeText(context: Context): String {
      return when (issuerActionCode) {

         970 -> context.getString(R.string.fragment_send_suc_membership_credit)
         380 -> context.getString(R.string.fragment_send_suc_credit_other_commissions)
         979 -> context.getString(R.string.fragment_send_suc_no_transaction_in_business_credit)

         140 -> context.getString(R.string.fragment_send_suc_regular_billing)
         420 -> context.getString(R.string.fragment_send_suc_card_commission_billing)
         180 -> context.getString(R.string.fragment_send_suc_billing_other_commissions)
         960 -> context.getString(R.string.fragment_send_suc_regular_credit)
         580 -> context.getString(R.string.fragment_send_suc_withdrawal_commission_credit)
         530 -> context.getString(R.string.fragment_send_suc_cash_withdrawal_commission)
         else -> ""
      }
   }

   // Goes through the same getCurrencySymbol helper as currencyTypeCodeSymbol, but uses the
   // currencyCode field.
   val currencyCodeSymbol
      get() = getCurrencySymbol(currencyCode)

   val currencyTypeCodeSymbol
      get() = getCurrencySymbol(currencyTypeCode)

   // Each null part becomes an empty string and trim removes the spare space. A null first name
   // with last name "Smith" becomes " Smith", then "Smith". When both parts are null the result is
   // "".
   val fullName: String
      get() {
         return "${partyFirstName ?: ""} ${partyLastName ?: ""}".trim()
      }

   // Missing numbers are written as -1.
   override fun writeToParcel(parcel: Parcel, flags: Int) {
      // Strings are written as they are, nulls included. Numbers go through the -1 substitute, so
      // a real -1 from the server and a null look the same once read back.
      parcel.writeString(phoneNumberPrefix)
      parcel.writeString(phoneNumber)
      parcel.writeDouble(requestAmount ?: -1.0)
      parcel.writeString(stringFormattedRequestAmount)
      parcel.writeString(eventSerialId)
      parcel.writeInt(presentedCardSwitch ?: -1)
      parcel.writeInt(paymentsNumber ?: -1)
      parcel.writeInt(paymentNumber ?: -1)
      parcel.writeString(debitDate)
      parcel.writeString(executingUpdatingTimestamp)
      parcel.writeString(partyFirstName)
      parcel.writeString(partyLastName)
      parcel.writeString(referenceNumber)
      parcel.writeInt(cardBrandCode ?: -1)
      parcel.writeString(cardBin)
      parcel.writeString(plasticCardNumberSuffix)
      parcel.writeString(currencyTypeCode)
      parcel.writeInt(actionType ?: -1)
      parcel.writeInt(walletEventSwitch ?: -1)
      parcel.writeInt(eventTypeCode ?: -1)
      parcel.writeInt(creditTypeCode ?: -1)
      parcel.writeInt(issuerActionCode ?: -1)
      parcel.writeDouble(eventAmount ?: -1.0)
      parcel.writeString(stringFormattedEventAmount)
      parcel.writeString(currencyCode)
   }

   // Returns 0 because no special objects such as file descriptors are written to the parcel.
   override fun describeContents(): Int {
      return 0
   }

   // Android finds this named companion to rebuild instances from a Parcel. newArray returns an
   // array of the requested size that holds only nulls.
   companion object CREATOR : Parcelable.Creator<EventPaymentDetailsForReferenceResponse> {
      override fun createFromParcel(parcel: Parcel): EventPaymentDetailsForReferenceResponse {
         return EventPaymentDetailsForReferenceResponse(parcel)
      }

      override fun newArray(size: Int): Array<EventPaymentDetailsForReferenceResponse?> {
         return arrayOfNulls(size)
      }
   }
}
