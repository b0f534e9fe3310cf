package com.valvinia.payments.paymentsapp.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Wraps the message in a new Throwable so Crashlytics records it as a non-fatal exception.
 */
class HceTransactionHistoryCrashReporter {
    fun logNonFatal(message: String) {
        FirebaseCrashlytics.getInstance().recordException(Throwable(message))
    }
}
