/*
 * Groups the KYC form's input rules as read from JSON and made parcelable: each text field gets
 * its own InputValidation, while the age limits are plain integers.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class KYCValidations(
    @Expose
    @SerializedName("name")
    var name: InputValidation?,

    @Expose
    @SerializedName("city")
    var city: InputValidation?,

    @Expose
    @SerializedName("addressSearch")
    var addressSearch: InputValidation?,

    @Expose
    @SerializedName("street")
    var street: InputValidation?,

    @Expose
    @SerializedName("email")
    var email: InputValidation?,

    @Expose
    @SerializedName("minimumAge")
    var minimumAge: Int?,

    @Expose
    @SerializedName("maximumAge")
    var maximumAge: Int?

) : Parcelable
