/*
 * PDF response with string data and a status, extending ResponseStatus.
 */
package com.ralraro.response.common

import android.os.Parcelable
import app.network.api.ResponseStatus
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only constructor properties, so inherited ResponseStatus state is not parceled.
 */
@Parcelize
data class GeneralPdfResponse (
    val data : String? = null,
    val status : Int? = null
): ResponseStatus(),Parcelable
