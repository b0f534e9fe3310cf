/*
 * Describes one order from a server response, with its partner, provider and image URL. It can
 * embed payment details and direct debit mandate details as nested objects. Gson builds the nested
 * objects from the same JSON tree, and Parcelize writes them into the parcel along with the outer
 * fields.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import kotlinx.android.parcel.Parcelize

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nesting only parcels because both detail classes are Parcelable themselves. Either detail object
 * is null when its key ("paymentDetails" or "directDebitMandateDetails") is missing. The two
 * nested references are val, unlike the other properties, so they cannot be reassigned after
 * construction.
 */
@Parcelize
class DirectMandateAndOrBitcomResponse(

    @SerializedName("orderId")
    @Expose
    var orderId: String?,

    @SerializedName("orderType")
    @Expose
    var orderType: Int?,

    @SerializedName("partnerName")
    @Expose
    var partnerName: String?,

    @SerializedName("providerName")
    @Expose
    var providerName: String?,

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String?,

    @SerializedName("paymentDetails")
    @Expose
    val bitComPaymentDetailsResponse: BitComPaymentDetailsResponse?,

    @SerializedName("directDebitMandateDetails")
    @Expose
    val directDebitMandateDetailsResponse: DirectDebitMandateDetailsResponse?


) : DefaultRestEntity(), Parcelable
