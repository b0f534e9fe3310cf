/*
 * Bill record that Gson reads from a server response, taking each property from the JSON key in
 * its SerializedName, with Expose marking it for Gson setups that only handle annotated fields.
 * Every property is nullable, so a key missing from the JSON leaves its property null.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every primary-constructor property, the private status and entity-type ones
 * included, so the whole object can travel in an Intent or Bundle.
 */
@Parcelize
data class BitBillsResponse(
    @SerializedName("billUUID")
    @Expose
    val billUuid: String?,
    @SerializedName("entityTypeCode")
    @Expose
    private val entityTypeCode: Int?,
    @SerializedName("entityTypeDesc")
    @Expose
    val entityTypeDesc: String?,
    @SerializedName("fields")
    @Expose
    val fields: ArrayList<Field>?,
    @SerializedName("imageUrl")
    @Expose
    val imageUrl: String?,
    @SerializedName("lastPaymentDate")
    @Expose
    val lastPaymentDate: String?,
    @SerializedName("pendingPaymentRegistrationSwitch")
    @Expose
    val pendingPaymentRegistrationSwitch: Int?,
    @SerializedName("requestAmount")
    @Expose
    val requestAmount: Double?,
    @SerializedName("requestSubjectDescription")
    @Expose
    val requestSubjectDescription: String?,
    @SerializedName("statusCode")
    @Expose
    private val statusCode: Int?,
    @SerializedName("statusDesc")
    @Expose
    private val statusDesc: String?
): DefaultRestEntity(), Parcelable
