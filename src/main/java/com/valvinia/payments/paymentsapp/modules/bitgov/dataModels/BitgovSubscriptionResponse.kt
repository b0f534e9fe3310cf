/*
 * Describes one pending payment entry read by Gson from a server reply. The Parcelable code that
 * @Parcelize generates lets the entry pass between Android components.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Entries like this arrive in the pendingPaymentDetailsList of BitgovSubscriptionsListResponse,
 * and any field may be null. collectorPartyId is private, so it is parsed and parceled but cannot
 * be read outside the class.
 */
@Parcelize
data class BitgovSubscriptionResponse(
    @Expose
    @SerializedName("assetID")
    val assetID: Long?,
    @Expose
    @SerializedName("payerID")
    val payerID: String?,
    @Expose
    @SerializedName("entityTypeCode")
    val entityTypeCode: Int?,
    @Expose
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @Expose
    @SerializedName("requestSubjectDescription")
    val requestSubjectDescription: String?,
    @Expose
    @SerializedName("entityTypeDesc")
    val entityTypeDesc: String?,
    @Expose
    @SerializedName("collectorPartyId")
    private val collectorPartyId: Int?
) : DefaultRestEntity(), Parcelable
