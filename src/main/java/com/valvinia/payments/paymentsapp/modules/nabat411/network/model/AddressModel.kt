package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import q2.i.d.y.a
import q2.i.d.y.c

/**
 * All fields are nullable with defaults, so the model can be built empty and filled in step by
 * step. Missing JSON keys stay null.
 */
@Parcelize
data class AddressModel(
    @c("city")
    @a
    var city: String? = null,

    @c("street")
    @a
    var street: String? = null,

    @c("zip")
    @a
    var zip: String? = null,

    @c("number")
    @a
    var number: String? = null
) : DefaultRestEntity(), Parcelable
