/*
 * Request body holding the current password and a payment-mean serial id. Gson writes it to JSON
 * under the @SerializedName keys, and Parcelable lets it be passed between Android components.
 * Parceling writes the two strings in order, and the parcel constructor reads them back in that
 * same order.
 */
package com.valvinia.payments.paymentsapp.entities.server.request

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteAllConsentsDataModel (
    @Expose
    @SerializedName("currentPassword")
    private var currentPassword: String,

    @Expose
    @SerializedName("paymentMeanSerialId")
    private var paymentMeanSerialId: String) : DefaultRestBody, Parcelable {
    /**
     * Reads must match the order used in writeToParcel; the !! throws if a null string is read.
     */
    constructor(parcel: Parcel) : this(
        currentPassword = parcel.readString()!!,
        paymentMeanSerialId = parcel.readString()!!

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(currentPassword)
            writeString(paymentMeanSerialId)

        }
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds this companion by the name CREATOR when rebuilding instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeleteAllConsentsDataModel> {

        override fun createFromParcel(parcel: Parcel): DeleteAllConsentsDataModel = DeleteAllConsentsDataModel(parcel)

        override fun newArray(size: Int): Array<DeleteAllConsentsDataModel?> = arrayOfNulls(size)
    }

}
