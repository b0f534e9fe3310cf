package com.valvinia.payments.paymentsapp.entities.server.response

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType

import kotlinx.android.parcel.Parcelize

import q2.i.d.y.a
import q2.i.d.y.c

/**
 * Parcelable; the permissions list may be null, which is distinct from an empty list.
 */
@Parcelize
data class UserPermissionsResponse (
    @a
    @c("presentationPermissions")
    var presentationPermissions: ArrayList<UserPermissionsType>?
) : DefaultRestEntity(), Parcelable
