/*
 * Describes one field sent by the server, mapped by Gson from the displayName, fieldType, key,
 * order, value and visible keys, and parcelable through Parcelize.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a JSON object missing any key still parses, and callers must
 * handle a null order or visible flag.
 */
@Parcelize
data class Field(
    @field:Expose
    @field:SerializedName("displayName")
    val displayName: String?,

    @field:Expose
    @field:SerializedName("fieldType")
    val fieldType: String?,

    @field:Expose
    @field:SerializedName("key")
    val key: String?,


    @field:Expose
    @field:SerializedName("order")
    val order: Int?,

    @field:Expose
    @field:SerializedName("value")
    val value: String?,

    @field:Expose
    @field:SerializedName("visible")
    val visible: Boolean?

) : DefaultRestEntity(), Parcelable
