package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import q2.i.d.y.c

/**
 * Both fields are non-null, so every approved item must supply an id and a status code.
 */
data class DirectDebitMandateApprovalInnerModelRequest(
    @c("orderItemId")
    var orderItemId: String,

    @c("statusCode")
    var statusCode: String
) : DefaultRestBody
