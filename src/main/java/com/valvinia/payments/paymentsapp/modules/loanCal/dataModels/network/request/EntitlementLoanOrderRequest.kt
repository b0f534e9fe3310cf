/*
 * Carries one string that Gson serializes under serviceOperatorMethod; Gson reads fields by
 * reflection, so the private modifier does not hide it.
 */
package com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EntitlementLoanOrderRequest(
    @Expose
    @SerializedName("serviceOperatorMethod")
    private val serviceOperatorMethod: String
) : DefaultRestBody
