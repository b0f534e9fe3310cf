/*
 * Request body that sends a URL under the JSON key "urlAddress". The field is private, so it is
 * set only through the constructor.
 */
package com.valvinia.payments.paymentsapp.modules.scanQr.dataModels

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QrAnalyzerRequest(
    @Expose @SerializedName("urlAddress") private var urlAddress: String? = null
) : DefaultRestBody {


}
