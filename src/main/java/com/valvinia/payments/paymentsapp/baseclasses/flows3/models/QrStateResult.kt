/*
 * Pairs a flow outcome with a QR state response that may be null.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetQRStateResponse

class QrStateResult(
    val status: FlowStatus,
    val qrStateResponse: GetQRStateResponse?
)
