/*
 * Reports the outcome of a money request: accepted, refused, and the yes or no answer after a
 * refusal. Each of the four methods sends one EventAnalytics with no bundle, named from its own
 * string resource. It goes to Facebook and then Firebase through the shared trackers in Analytics.
 */
package com.valvinia.payments.paymentsapp.analytics

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object RequestMoneyResultEvents {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: RequestMoneyResultEvents get() = this


    fun trackRequestMoneyAccept() {
        val listTypes = ArrayList<AnalyticsReporter>()

        // The same instance is stored on both trackers. facebookTracker is added first, so
        // sendEvents reports it before Firebase.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.request_money_accept), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * Refusal is its own event, separate from the later yes or no answer.
     */
    fun trackRequestMoneyRefuse() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.request_money_refuse), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * The yes and no variants differ only in their string resource, and neither carries a bundle.
     */
    fun trackRequestMoneyYesRefuse() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.request_money_transfer_yes_refuse), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    fun trackRequestMoneyNoRefuse() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.request_money_transfer_no_refuse), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }
}
