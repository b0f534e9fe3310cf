/*
 * Builds Firebase events for leaving a flow or for a generic action, and sends each one
 * immediately. Every method follows the same steps. It makes an EventAnalytics and attaches a
 * fresh Bundle of string parameters. It then stores the event on the shared
 * Analytics.firebaseTracker. Finally it passes a one-element list to sendEvents, which calls
 * report() on that tracker.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object AbandonmentEvents {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: AbandonmentEvents get() = this


    /**
     * The event name comes from the abandonment string resource. A null abandonment or page is put
     * into the bundle as a null value.
     */
    fun trackAbandonment(abandonment: String?, page: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.abandonment))
        val bundle = Bundle()
        bundle.putString("abandonment", abandonment)
        bundle.putString("page", page)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /* genral event */
    fun trackAction(eventName: String?, action: String?){
        val listTypes = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(eventName)
        val bundle = Bundle()
        bundle.putString("act", action)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * Uses the same event name as trackAbandonment, but the first argument goes under the "back"
     * key instead of "abandonment".
     */
    fun trackBackAbandonment(back: String?, page: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.abandonment))
        val bundle = Bundle()
        bundle.putString("back", back)
        bundle.putString("page", page)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }
}
