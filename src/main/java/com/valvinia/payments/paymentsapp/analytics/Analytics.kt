/*
 * Holds the shared reporter objects that every event class writes its event into. At init it
 * decides, once, whether they are wired to the Firebase and Facebook SDKs. Until init runs, or
 * when the stored permission is false, firebaseTracker and facebookTracker stay the plain
 * instances created with the object.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.content.Context
import com.valvinia.payments.base.utils.PreferenceStore
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {
    private var analyticsEnabled: Boolean = true

    private var trackers: Array<AnalyticsReporter> = arrayOf(
        AnalyticsReporter.FirebaseReporter(),
        AnalyticsReporter.FacebookReporter(),
        AnalyticsReporter.EmptyReporter(),
        AnalyticsReporter.DynatraceReporter())

    /** The trackers, under the name the event classes read them by. */
    @JvmStatic
    val instance: Analytics
        get() = this

    /**
     * Setters are private, so only init can replace these reporters. It replaces firebaseTracker
     * and facebookTracker and never otherTracker.
     */
    var firebaseTracker = AnalyticsReporter.FirebaseReporter()
        private set
    var facebookTracker = AnalyticsReporter.FacebookReporter()
        private set

    var otherTracker = AnalyticsReporter.DynatraceReporter()
        private set

    @JvmStatic
    fun init(context: Context): Analytics {
        // Reads the "analytics_permission" preference, which defaults to true when it was never
        // stored.
        analyticsEnabled = isAnalyticsPermitted()
        if (analyticsEnabled) {
            firebaseTracker = AnalyticsReporter.FirebaseReporter()
                .apply { analytics = FirebaseAnalytics.getInstance(context) }
            facebookTracker = AnalyticsReporter.FacebookReporter()
                .apply { facebookLogger = com.facebook.appevents.AppEventsLogger.newLogger(context) }
            com.facebook.FacebookSdk.setAutoInitEnabled(true)
            com.facebook.FacebookSdk.fullyInitialize()
        }
        return this
    }

    private fun isAnalyticsPermitted(): Boolean {
        return PreferenceStore.getBoolean("analytics_permission", true)
    }
}
