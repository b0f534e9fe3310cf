package com.valvinia.payments.paymentsapp.entities.server.response

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import kotlinx.android.parcel.Parcelize

import q2.i.d.y.c

/**
 * Parcelable so the response can be passed in a Bundle; both fields are non-null.
 */
@Parcelize
data class MarketingSwitchStateResponse (
    @c("agreementSerialId")
    val agreementSerialId: String,
    @c("marketingDataSwitch")
    val marketingDataSwitch: Boolean
) : DefaultRestEntity(), Parcelable
