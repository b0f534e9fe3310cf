/*
 * Parcelable address-search result. Gson fills items from the "items" key, while addressInput has
 * no @Expose, so a Gson built to require @Expose leaves it for app code to set.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Parcelize
data class AddressListResponse(
    @SerializedName("items")
    @Expose
    val items: ArrayList<AddressResponse>,

    var addressInput: String
) : DefaultRestEntity(), Parcelable
