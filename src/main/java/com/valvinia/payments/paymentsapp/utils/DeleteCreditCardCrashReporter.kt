package com.valvinia.payments.paymentsapp.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class DeleteCreditCardCrashReporter {

    fun logNonFatal(message: String) {
        // The message is wrapped in a Throwable so Crashlytics records it as a non-fatal.
        FirebaseCrashlytics.getInstance().recordException(Throwable(message))
    }
}
