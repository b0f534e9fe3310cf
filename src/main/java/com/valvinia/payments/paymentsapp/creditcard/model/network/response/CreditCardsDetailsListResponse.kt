/*
 * Holds the card list read from the JSON field "creditCards", with each entry parsed as a
 * CreditCardDetailsResponse.
 */
package com.valvinia.payments.paymentsapp.creditcard.model.network.response

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreditCardsDetailsListResponse(
    @SerializedName("creditCards")
    @Expose
    val creditCards: List<CreditCardDetailsResponse>
) : DefaultRestEntity()
