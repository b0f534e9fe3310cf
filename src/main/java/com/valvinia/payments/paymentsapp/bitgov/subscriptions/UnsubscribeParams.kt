/*
 * Holds the identifiers passed to deleteSubscription to cancel a subscription; every field is
 * nullable.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

data class UnsubscribeParams(
    val assetId : Long?,
    val payerId : String?,
    val entityTypeCode : Int?,
    val serialId : String?,
    val partnerName : String?
){
    override fun toString(): String {
        // Labels assetID and payerID differ from the property names.
        return "UnsubscribeParams(assetID=$assetId, payerID=$payerId, entityTypeCode=$entityTypeCode, serialId=$serialId, partnerName=$partnerName)"
    }
}
