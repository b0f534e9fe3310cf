/*
 * Result of an approval call, holding the orderId Gson reads from the response; it is nullable
 * because the key may be absent.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Parcelize
class DirectDebitMandateApprovalResponse(
    @field:Expose
    @field:SerializedName("orderId")
    var orderId: String?
) : DefaultRestEntity(), Parcelable
