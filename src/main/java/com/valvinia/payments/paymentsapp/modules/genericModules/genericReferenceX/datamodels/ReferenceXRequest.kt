/*
 * Holds three optional string identifiers as a request body; the Parcelize plugin generates its
 * Parcelable code so it can travel between Android components.
 */
package com.valvinia.payments.paymentsapp.modules.genericModules.genericReferenceX.datamodels

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReferenceXRequest(
    val agreementSerialId: String? = null,
    val deviceId: String? = null,
    val eventSerialId: String? = null,
): DefaultRestBody, Parcelable
