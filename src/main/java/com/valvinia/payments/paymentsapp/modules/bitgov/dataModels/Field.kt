package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import q2.i.d.y.a
import q2.i.d.y.c

/**
 * Parcelable server model; every property is nullable, so a missing JSON key leaves it null rather
 * than failing parsing.
 */
@Parcelize
data class Field(
    @field:a
    @field:c("displayName")
    val displayName: String?,

    @field:a
    @field:c("fieldType")
    val fieldType: String?,

    @field:a
    @field:c("key")
    val key: String?,


    @field:a
    @field:c("order")
    val order: Int?,

    @field:a
    @field:c("value")
    val value: String?,

    @field:a
    @field:c("visible")
    val visible: Boolean?

) : DefaultRestEntity(), Parcelable
