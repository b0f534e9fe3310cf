/*
 * Holds loan request details sent by the server, with Gson filling fields by their serialized
 * names, and makes them Parcelable by hand. writeToParcel and the Parcel constructor must list all
 * thirteen fields in exactly the same order and with matching read and write types, since Parcel
 * data carries no field names. Nullable numbers are written as -1, so after a round trip a null
 * amount or number comes back as -1 rather than null, while strings keep their nulls.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.loan

import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.utils.getCurrencySymbol
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoanDetailsForReferenceResponse(
	@SerializedName("eventSerialId")
	@Expose
	var eventSerialId: String? = "",           //String
	@SerializedName("imageUrl")
	@Expose
	var imageUrl: String? = "",                //String
	@SerializedName("requestAmount")
	@Expose
	var requestAmount: Double?,
	@SerializedName("stringFormattedRequestAmount")
	@Expose
	var stringFormattedRequestAmount: String? = "",    //String
	@SerializedName("currencyTypeCode")
	@Expose
	var currencyTypeCode: String? = "",        //String
	@SerializedName("actionTypeCode")
	@Expose
	var actionTypeCode: Int?,                  //Int
	@SerializedName("loanPurpose")
	@Expose
	var loanPurpose: String? = "",             //String
	@SerializedName("periodInMonth")
	@Expose
	var periodInMonth: Int?,                   //Int
	@SerializedName("firstPaymentDate")
	@Expose
	var firstPaymentDate: String?,             //String
	@SerializedName("lastPaymentDate")
	@Expose
	var lastPaymentDate: String?,              //String
	@SerializedName("bankNumber")
	@Expose
	var bankNumber: Int?,                      //Int
	@SerializedName("branchNumber")
	@Expose
	var branchNumber: Int?,                    //Int
	@SerializedName("accountNumber")
	@Expose
	var accountNumber: Int?                    //Int
) : DefaultRestEntity(), Parcelable {

	/**
	 * Reads fields in the order writeToParcel writes them, so a new field needs a read here at the
	 * same position as its write.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readDouble(),
		parcel.readString(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readString(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt()
	)

	/**
	 * Both symbol properties are computed from currencyTypeCode through getCurrencySymbol on each
	 * read; neither is stored or written to the parcel.
	 */
	val currencyCodeSymbol
		get() = getCurrencySymbol(currencyTypeCode)

	val currencyTypeCodeSymbol
		get() = getCurrencySymbol(currencyTypeCode)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(eventSerialId)
		parcel.writeString(imageUrl)
		// writeDouble takes a primitive, so null is replaced by -1.0; for example, requestAmount =
		// null is read back as -1.0.
		parcel.writeDouble(requestAmount ?: -1.0)
		parcel.writeString(stringFormattedRequestAmount)
		parcel.writeString(currencyTypeCode)
		parcel.writeInt(actionTypeCode ?: -1)
		parcel.writeString(loanPurpose)
		parcel.writeInt(periodInMonth ?: -1)
		parcel.writeString(firstPaymentDate)
		parcel.writeString(lastPaymentDate)
		parcel.writeInt(bankNumber ?: -1)
		parcel.writeInt(branchNumber ?: -1)
		parcel.writeInt(accountNumber ?: -1)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<LoanDetailsForReferenceResponse> {
		override fun createFromParcel(parcel: Parcel): LoanDetailsForReferenceResponse {
			return LoanDetailsForReferenceResponse(parcel)
		}

		override fun newArray(size: Int): Array<LoanDetailsForReferenceResponse?> {
			return arrayOfNulls(size)
		}
	}
}
