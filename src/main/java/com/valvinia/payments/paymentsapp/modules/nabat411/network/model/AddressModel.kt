/*
 * Parcelable address whose city, street, zip and number are each read by Gson from the key of the
 * same name. All four default to null, so the object can be built empty and any key may be
 * missing.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Parcelize
data class AddressModel(
    @SerializedName("city")
    @Expose
    var city: String? = null,

    @SerializedName("street")
    @Expose
    var street: String? = null,

    @SerializedName("zip")
    @Expose
    var zip: String? = null,

    @SerializedName("number")
    @Expose
    var number: String? = null
) : DefaultRestEntity(), Parcelable
