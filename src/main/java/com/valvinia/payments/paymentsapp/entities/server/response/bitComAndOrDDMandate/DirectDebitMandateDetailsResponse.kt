/*
 * Holds a direct debit mandate's details from a server JSON response: Gson maps the keys by
 * SerializedName, and Parcelize lets the object travel in Android parcels.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import kotlinx.android.parcel.Parcelize

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only directDebitMandateSerialId is public. The expiration date, limit amount and status code are
 * kept privately, but Gson still fills them and they are still parcelled. Any of them stays null
 * when its key is absent.
 */
@Parcelize
class DirectDebitMandateDetailsResponse
    (

    @SerializedName("directDebitMandateSerialId")
    @Expose
    var directDebitMandateSerialId: String?,

    @SerializedName("directDebitMandateExpirationDate")
    @Expose
    private var directDebitMandateExpirationDate: String?,

    @SerializedName("directDebitMandateLimitAmount")
    @Expose
    private var directDebitMandateLimitAmount: Double?,

    @SerializedName("directDebitMandateStatusCode")
    @Expose
    private var directDebitMandateStatusCode: Int?


) : DefaultRestEntity(), Parcelable
