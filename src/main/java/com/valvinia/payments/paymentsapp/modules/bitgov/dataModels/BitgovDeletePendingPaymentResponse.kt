/*
 * Server reply to a pending-payment deletion that repeats the asset, payer and entity type and
 * adds an agreement serial id; Gson fills the private vars from the keys in SerializedName.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BitgovDeletePendingPaymentResponse(
    @SerializedName("agreementSerialId")
    @Expose
    private var agreementSerialId: String?,
    @SerializedName("assetID")
    @Expose
    private var assetID: Long?,
    @SerializedName("payerID")
    @Expose
    private var payerID: String?,
    @SerializedName("entityTypeCode")
    @Expose
    private var entityTypeCode: Int?
): DefaultRestEntity()
