/*
 * Holds the JSON body Gson builds to submit a card block, carrying the current password, an
 * agreement indicator, the order id and a session token.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.bitcard

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BlockBitcardSubmitBody(
    @Expose
    @SerializedName("currentPassword")
    var currentPassword: String? = null,
    @Expose
    @SerializedName("legalAgreementApprovalIndication")
    var legalAgreementApprovalIndicator: Int = 0,
    @Expose
    @SerializedName("orderId")
    var orderId: String? = null,
    @Expose
    @SerializedName("sessionToken")
    var sessionToken: String? = null
) : DefaultRestBody
