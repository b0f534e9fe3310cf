package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

/**
 * The JSON key names differ from the property names, for example "branotecManageAccountLoans" fills
 * loansUrl, so search by key when tracing a value. Gson can leave any of these null despite the
 * non-null types.
 */
data class ExternalLinks(@SerializedName("instagram")
                         val instagramUrl: String,
                         @SerializedName("facebook")
                         val facebookUrl: String,
                         @SerializedName("web")
                         val webUrl: String,
                         @SerializedName("bitForBusiness")
                         val bitForBusinessUrl: String,
                         @SerializedName("branotecManageAccountLoans")
                         val loansUrl: String)
