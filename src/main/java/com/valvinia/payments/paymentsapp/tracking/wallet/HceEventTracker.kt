package com.valvinia.payments.paymentsapp.tracking.wallet

import com.valvinia.payments.paymentsapp.analytics.Analytics
import com.valvinia.payments.paymentsapp.analytics.AnalyticsReporter
import com.valvinia.payments.paymentsapp.analytics.EventAnalytics
import com.valvinia.payments.paymentsapp.analytics.sendEvents

/**
 * Reports the steps of a tap at a terminal (the payment completed, the screen-unlock prompt shown)
 * as Firebase events, the way WalletEvents reports the wallet's screens.
 */
object HceEventTracker {
    fun trackTransactionCompleted() = track("hce_transaction_completed")

    fun trackScreenUnlock() = track("hce_screen_unlock")

    private fun track(eventName: String) {
        Analytics.firebaseTracker.event = EventAnalytics(eventName, null)
        sendEvents(arrayListOf<AnalyticsReporter>(Analytics.firebaseTracker))
    }
}
