/*
 * Reports the two outcomes of a bitcom payment, refuse and not refuse. Each becomes one event
 * named by a string resource, set on both the Facebook and Firebase trackers of
 * Analytics.instance, and the two trackers are sent together through EventSender.
 */
package com.valvinia.payments.paymentsapp.analytics

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object BitcomAnalytics {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: BitcomAnalytics get() = this

    /**
     * One EventAnalytics object with no bundle becomes the event of both trackers.
     * trackPaymentNotRefuseFinish differs only in its string resource.
     */
    fun trackPaymentRefuseFinish() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
            PaymentsApp.getInstance().getString(R.string.bitcom_payment_refuse_finish), null)
        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)
        EventSender.sendEvents(eventsToSend)
    }

    fun trackPaymentNotRefuseFinish() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
            PaymentsApp.getInstance().getString(R.string.bitcom_payment_notRefuse_finish), null)
        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)
        EventSender.sendEvents(eventsToSend)
    }
}
