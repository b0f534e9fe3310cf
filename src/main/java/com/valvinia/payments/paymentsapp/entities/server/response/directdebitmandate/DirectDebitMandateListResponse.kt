/*
 * Holds the server's "items" array of direct debit mandate details as parsed by Gson, with
 * @Parcelize generating the Parcelable code so the list can be passed between Android components.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DirectDebitMandateListResponse(
    @SerializedName("items")
    @Expose
    val directDebitMandateList: MutableList<DirectDebitMandateDetailsResponse>?
) : DefaultRestEntity(), Parcelable
