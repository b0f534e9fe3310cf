/*
 * Carries the server's marketing-data consent flag for one agreement, filled by Gson from the
 * named keys and made Parcelable for passing between Android components.
 */
package com.valvinia.payments.paymentsapp.entities.server.response

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import kotlinx.android.parcel.Parcelize

import com.google.gson.annotations.SerializedName

@Parcelize
data class MarketingSwitchStateResponse (
    @SerializedName("agreementSerialId")
    val agreementSerialId: String,
    @SerializedName("marketingDataSwitch")
    val marketingDataSwitch: Boolean
) : DefaultRestEntity(), Parcelable
