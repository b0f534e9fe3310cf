/*
 * Holds the rows a subscriptions screen shows and whether its continue button appears.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

data class GenericSubscriptionDataModel (
    val listViewType: ArrayList<ListItem> = arrayListOf(),
    val isShowingButton: Boolean = false
)
