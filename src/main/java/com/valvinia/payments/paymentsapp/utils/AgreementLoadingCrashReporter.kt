/*
 * Wraps the message in a Throwable and records it with Crashlytics, non-fatally.
 */
package com.valvinia.payments.paymentsapp.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class AgreementLoadingCrashReporter {
    fun report(message: String) {
        FirebaseCrashlytics.getInstance().recordException(Throwable(message))
    }
}
