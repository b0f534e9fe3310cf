/*
 * Request body holding only the current password, which Gson serializes under the key
 * currentPassword. It also implements Parcelable by writing that single string and reading it back
 * in the parcel constructor.
 */
package com.valvinia.payments.paymentsapp.entities.server.request

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateCreditCardDataModel(
    @Expose
    @SerializedName("currentPassword")
    private var currentPassword: String) : DefaultRestBody,Parcelable {
    /**
     * The !! makes unparceling throw if the stored string is null, which matches the non-null
     * property type.
     */
    constructor(parcel: Parcel): this(
        currentPassword = parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(currentPassword)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Android uses this CREATOR companion to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UpdateCreditCardDataModel> {

        override fun createFromParcel(parcel: Parcel): UpdateCreditCardDataModel = UpdateCreditCardDataModel(parcel)

        override fun newArray(size: Int): Array<UpdateCreditCardDataModel?> = arrayOfNulls(size)
    }


}
