/*
 * Request body that groups one or more order items, each with an id and status code.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose

data class DirectDebitMandateAndOrBitcomApprovalRequest(
        @field:Expose
        val orderItems: List<DirectDebitMandateApprovalInnerModelRequest>
) : DefaultRestBody
