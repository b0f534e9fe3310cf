/*
 * Parcelable Gson model of an organization, including a donation id.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrganizationInfo(
        @Expose @SerializedName("donation_id") var donationId: String,
        @Expose @SerializedName("title") var title: String,
        @Expose @SerializedName("description") var description: String,
        var imageUrl: String
        ) : Parcelable
