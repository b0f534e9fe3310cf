/*
 * Carries one input rule, read from JSON keys regex and errorMessage and parcelable between
 * Android components; either value may be null.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InputValidation(
    @Expose
    @SerializedName("regex")
    var regex: String?,

    @Expose
    @SerializedName("errorMessage")
    var errorMessage: String?
) : Parcelable
