/*
 * Holds one FAQ entry, a typed question and answer, read by Gson from the named JSON keys and
 * passed between components as a Parcelable.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FaqItem(
    @Expose
    @SerializedName("type")
    var type: Int,
    @Expose
    @SerializedName("question")
    var question: String,
    @Expose
    @SerializedName("answer")
    var answer: String
) : Parcelable
