/*
 * Tracks whether both the history feed and the waiting transactions count as done; each part is
 * done once its value is set or its flag is true.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryFeed
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem

class HistoryFeedState {

    lateinit var historyFeed: HistoryFeed
    lateinit var waitingTransactions: List<WaitingTransactionListItem>

    var feedLoaded = false
    var transactionsLoaded = false

    @Synchronized
    fun isLoaded(): Boolean {
        // Example: historyFeed set and transactionsLoaded true gives true while
        // waitingTransactions is still uninitialized.
        return (::historyFeed.isInitialized || feedLoaded)
                && (::waitingTransactions.isInitialized || transactionsLoaded)
    }
}
