/*
 * Describes a server reply for one bill, mapped by Gson from the JSON keys named in each
 * @SerializedName. @Parcelize generates the Parcelable code from the constructor properties, so
 * the whole object can travel in an Intent or Bundle, private fields included.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property is nullable, so an absent JSON key leaves null and each reader must check for it.
 * The private properties are still filled by Gson and parceled, but code outside the class cannot
 * read them.
 */
@Parcelize
data class BitgovPayResponse(
    @Expose
    @SerializedName("billUUID")
    private val billUuid: String?,
    @Expose
    @SerializedName("entityTypeCode")
    private val entityTypeCode: Int?,
    @Expose
    @SerializedName("entityTypeDesc")
    val entityTypeDesc: String?,
    @Expose
    @SerializedName("fields")
    val fields: ArrayList<Field>?,
    @Expose
    @SerializedName("imageUrl")
    private val imageUrl: String?,
    @Expose
    @SerializedName("lastPaymentDate")
    private val lastPaymentDate: String?,
    @Expose
    @SerializedName("paymentDate")
    val paymentDate: String?,
    @Expose
    @SerializedName("referenceNumber")
    val referenceNumber: String?,
    @Expose
    @SerializedName("pendingPaymentRegistrationSwitch")
    val pendingPaymentRegistrationSwitch: Int?,
    @Expose
    @SerializedName("requestAmount")
    val requestAmount: Double?,
    @Expose
    @SerializedName("requestSubjectDescription")
    val requestSubjectDescription: String?,
    @Expose
    @SerializedName("statusCode")
    private val statusCode: Int?,
    @Expose
    @SerializedName("statusDesc")
    private val statusDesc: String?
) : DefaultRestEntity(), Parcelable
