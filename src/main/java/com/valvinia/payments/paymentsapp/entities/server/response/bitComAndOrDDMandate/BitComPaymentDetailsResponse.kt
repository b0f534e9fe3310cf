/*
 * Holds the details of a payment request as read from a server JSON response, and can be passed
 * between Android components as a Parcelable. Gson fills each property from the JSON key named in
 * its SerializedName annotation, and the Parcelize plugin generates the parcel writing and reading
 * from the same constructor properties.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import kotlinx.android.parcel.Parcelize

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The wire key comes from SerializedName, not the property name, so executingUpdatingTimestap
 * still reads "executingUpdatingTimestamp". Renaming a property keeps the JSON format unchanged.
 * Private properties are still filled by Gson through reflection and still parcelled, but other
 * code cannot read them. Every property is nullable, so a key absent from the JSON leaves it null.
 * Amount and timestamps stay strings, so nothing is parsed here.
 */
@Parcelize
class BitComPaymentDetailsResponse(

    @SerializedName("eventSerialId")
    @Expose
    var eventSerialId: String?,

    @SerializedName("requestAmount")
    @Expose
    var requestAmount: String?,

    @SerializedName("currencyTypeCode")
    @Expose
    private var currencyTypeCode: Int?,

    @SerializedName("requestSubjectDescription")
    @Expose
    var requestSubjectDescription: String?,

    @SerializedName("eventExpirationTimestamp")
    @Expose
    var eventExpirationTimestamp: String?,

    @SerializedName("eventExpirationMinutesQuantity")
    @Expose
    var eventExpirationMinutesQuantity: Int?,

    @SerializedName("orderNumber")
    @Expose
    private var orderNumber: Int?,

    @SerializedName("requestStatusCode")
    @Expose
    private var requestStatusCode: Int?,

    @SerializedName("requestStatusDescription")
    @Expose
    private var requestStatusDescription: String?,

    @SerializedName("requestSerialId")
    @Expose
    private var requestSerialId: String?,

    @SerializedName("referenceNumber")
    @Expose
    private var referenceNumber: Long?,

    @SerializedName("executingUpdatingTimestamp")
    @Expose
    private var executingUpdatingTimestap: String?


) : DefaultRestEntity(), Parcelable
