/*
 * Handles APPROVE_RQUEST_FROM_QR by recording its message as a non-fatal Crashlytics Throwable.
 */
package com.valvinia.payments.paymentsapp.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class ApproveQrRequestCrashReporter {
    fun report(message: String) {
        FirebaseCrashlytics.getInstance().recordException(Throwable(message))
    }
}
