package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import q2.i.d.y.a
import q2.i.d.y.c

/**
 * Parcelable response holding only the order id, which stays null when the server omits it.
 */
@Parcelize
class DirectDebitMandateApprovalResponse(
    @field:a
    @field:c("orderId")
    var orderId: String?
) : DefaultRestEntity(), Parcelable
