/*
 * Request body for deleting a pending payment, with the asset, payer and entity type sent under
 * their SerializedName keys; the private fields are set only through the constructor.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BitgovDeletePendingPaymentRequest(
    @SerializedName("assetID")
    @Expose
    private val assetID: Long?,
    @SerializedName("payerID")
    @Expose
    private val payerID: String?,
    @SerializedName("entityTypeCode")
    @Expose
    private val entityTypeCode: Int?
) : DefaultRestBody
