/*
 * Holds a server response that carries an optional loan request id. Gson maps it from the JSON
 * key, and it extends DefaultRestEntity.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.loan

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateLoanActivityResponse(

    @Expose
    @SerializedName("loanRequestId")
    var loanRequestId: String? = null
): DefaultRestEntity()
