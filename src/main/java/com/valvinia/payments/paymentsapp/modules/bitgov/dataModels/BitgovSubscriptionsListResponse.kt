/*
 * Wraps an agreement serial ID and a list of BitgovSubscriptionResponse entries taken from one
 * server reply.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BitgovSubscriptionsListResponse(
    @Expose
    @SerializedName("agreementSerialId")
    private val agreementSerialId: String?,
    @Expose
    @SerializedName("pendingPaymentDetailsList")
    val pendingPaymentDetailsList: List<BitgovSubscriptionResponse>?
) : DefaultRestEntity(), Parcelable
