/*
 * Wraps each waiting transaction in an item that starts unselected. selectItem records the
 * position and sets the flag only on the item at that index.
 */
package com.valvinia.payments.paymentsapp.entities.app.model

import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem

class CardPagerAdapterCollection(private var waitingItems: List<WaitingTransactionListItem>) {

	var selectedPosition = -1
	val items = ArrayList<CardPagerAdapterCollectionDataModel>()

	init {
		waitingItems.forEach { items.add(CardPagerAdapterCollectionDataModel(it, false)) }
	}

	operator fun get(position: Int): CardPagerAdapterCollectionDataModel = items[position]

	fun selectItem(position: Int) {
		selectedPosition = position
		// Every flag is rewritten, so at most one item stays selected. An out-of-range position
		// such as -1 clears them all.
		items.forEachIndexed { index, it -> it.isSelected = position == index }
	}

	fun size() = items.size

	fun unSelectAllItems() {
		selectItem(-1)
	}
}
