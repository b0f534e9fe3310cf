/*
 * Declares one callback that receives a selected WaitingTransactionListItem.
 */
package com.valvinia.payments.paymentsapp.adapters

import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem

interface WaitingTransactionListener {
    fun onWaitingTransactionSelected(item: WaitingTransactionListItem)
}
