package com.valvinia.payments.paymentsapp.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Same behaviour as CrashLogger: each call builds a fresh Throwable from the message.
 */
class LoadingMoreHistoryCrashReporter {

    /**
     * Logs a non-fatal error to Crashlytics.
     */
    fun recordException(message: String) {
        FirebaseCrashlytics.getInstance().recordException(Throwable(message))
    }

}
