package com.valvinia.payments.paymentsapp.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * This class exposes methods to interact with crashlytics.
 */
class CrashLogger {

    /**
     * Logs a non-fatal error to Crashlytics.
     */
    fun recordException(message: String) {
        // Wrapping the message in a new Throwable makes the recorded stack trace point here, not
        // at the caller.
        FirebaseCrashlytics.getInstance().recordException(Throwable(message))
    }

}
