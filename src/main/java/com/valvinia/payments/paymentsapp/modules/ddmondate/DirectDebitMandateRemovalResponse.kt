package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import q2.i.d.y.a
import q2.i.d.y.c

/**
 * Every field is nullable, and the status code is read as an Int rather than a String.
 */
@Parcelize
data class DirectDebitMandateRemovalResponse (
    @field:a
    @field:c("directDebitMandateSerialId")
    val directDebitMandateSerialId: String?,

    @field:a
    @field:c("directDebitMandateExpirationDate")
    val directDebitMandateExpirationDate: String?,

    @field:a
    @field:c("providerName")
    val providerName: String?,

    @field:a
    @field:c("directDebitMandateStatusCode")
    val directDebitMandateStatusCode: Int?
) : DefaultRestEntity(), Parcelable
