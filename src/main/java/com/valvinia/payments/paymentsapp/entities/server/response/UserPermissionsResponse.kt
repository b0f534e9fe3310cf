/*
 * Carries the presentation permissions the server returns for the user, read by Gson from
 * "presentationPermissions" and Parcelable for passing between Android components.
 */
package com.valvinia.payments.paymentsapp.entities.server.response

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType

import kotlinx.android.parcel.Parcelize

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Parcelize
data class UserPermissionsResponse (
    @Expose
    @SerializedName("presentationPermissions")
    var presentationPermissions: ArrayList<UserPermissionsType>?
) : DefaultRestEntity(), Parcelable
