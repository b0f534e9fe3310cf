/*
 * Request body holding one nullable URL string, which Gson writes under the key urlAddress; the
 * string defaults to null.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.bitgov

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BitgovQrAnalyzerRequestBody(
    @SerializedName("urlAddress")
    @Expose
    var urlAddress: String? = null,
) : DefaultRestBody
