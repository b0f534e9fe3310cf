/*
 * Sends one EventAnalytics to one backend: each subclass overrides report() to log the event to
 * Firebase, Facebook or Dynatrace, while the base class and EmptyReporter do nothing.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.util.Log
import com.dynatrace.android.agent.Dynatrace
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

sealed class AnalyticsReporter(var event: EventAnalytics? = null) {


    open fun report() {}

    class EmptyReporter(private var payload: Any? = null) : AnalyticsReporter()


    class FirebaseReporter(var analytics: FirebaseAnalytics? = null, event: EventAnalytics? = null) :
        AnalyticsReporter(event = event) {
        override fun report() {
            Log.d("Firebase_Report",event.toString())
            // With no analytics instance nothing is sent, and a null event name is sent as an
            // empty string.
            analytics?.logEvent(
                event?.eventName.orEmpty(),
                event?.bundle
            )
        }
    }

    class FacebookReporter(
        var facebookLogger: AppEventsLogger? = null, event: EventAnalytics? = null
    ) : AnalyticsReporter(event = event) {
        override fun report() {
            Log.d("Facebook_Report",event.toString())
            event?.eventName?.let {
                facebookLogger?.logEvent(it)
            }

            // When a Facebook-specific name is also set, it is logged as a second event after
            // eventName.
            event?.appConstantFacebookName?.let {
                facebookLogger?.logEvent(it)
            }

        }

    }

    class DynatraceReporter(
        private var payload: Any? = null,
        event: EventAnalytics? = null
    ) : AnalyticsReporter(event = event) {
        override fun report() {
            // Opens an action named after the event and closes it at once, so only the occurrence
            // is recorded.
            Dynatrace.enterAction(event?.eventName).leaveAction()
        }
    }
}
