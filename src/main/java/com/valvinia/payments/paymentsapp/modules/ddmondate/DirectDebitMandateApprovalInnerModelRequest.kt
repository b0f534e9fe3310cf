/*
 * One order item in an approval request, sent as orderItemId and statusCode; both are non-null
 * strings and can be reassigned.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.SerializedName

data class DirectDebitMandateApprovalInnerModelRequest(
    @SerializedName("orderItemId")
    var orderItemId: String,

    @SerializedName("statusCode")
    var statusCode: String
) : DefaultRestBody
