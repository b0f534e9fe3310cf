/*
 * Pairs a waiting transaction with the mutable selection flag that selectItem rewrites.
 */
package com.valvinia.payments.paymentsapp.entities.app.model

import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem

class CardPagerAdapterCollectionDataModel(var data: WaitingTransactionListItem, var isSelected: Boolean)
