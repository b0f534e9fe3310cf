/*
 * Carries an address and a bill UUID as a request body, which Gson writes under the keys
 * urlAddress and billUUID.
 */
package com.valvinia.payments.paymentsapp.modules.bitgov.dataModels

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BitgovRetrievalRequest(
    @Expose
    @SerializedName("urlAddress")
    private var urlAddress: String? = null,
    @Expose
    @SerializedName("billUUID")
    private var billUuid: String? = null
) : DefaultRestBody
