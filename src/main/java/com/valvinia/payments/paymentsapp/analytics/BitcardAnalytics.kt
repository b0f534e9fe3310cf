/*
 * Reports bitcard screen events to the shared Facebook and Firebase trackers held by
 * Analytics.instance. Each method builds an EventAnalytics whose name is a string resource read
 * through PaymentsApp. It sets that object as the event of each chosen tracker, adds those
 * trackers to a fresh list and passes the list to EventSender.sendEvents in a single call. The
 * methods differ only in which trackers they choose, whether a Bundle of parameters is attached,
 * and whether Facebook gets its own event built from a fixed string.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object BitcardAnalytics {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: BitcardAnalytics get() = this


    /**
     * Sends the bitcard_loader name to both trackers with a null bundle. The one EventAnalytics
     * object is set on both trackers before either is added to the list.
     */
    fun trackBitcardLoader() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.bitcard_loader), null)

        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Same two-tracker pattern as trackBitcardLoader, using the bitcard_password resource.
     */
    fun trackPassword() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.bitcard_password),
                null
        )

        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Same two-tracker pattern as trackBitcardLoader, using the bitcard_joinTap resource.
     */
    fun trackJoinTap() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.bitcard_joinTap),
                null
        )

        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Unlike the methods above, Firebase and Facebook receive different EventAnalytics objects
     * here, so the two trackers do not share one event.
     */
    fun trackBitcardFinish() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.bitcard_finish),
                null
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        // Facebook's event has null for its first two arguments and the fixed "Schedule" as a
        // third argument. It is independent of the bitcard_finish object already given to
        // Firebase.
        val scheduleEventAnalytics = EventAnalytics(
                null,
                null,
                "Schedule"
        )
        analytics.facebookTracker.event = scheduleEventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        EventSender.sendEvents(eventsToSend)
    }

    fun trackBitcardAction(scroll: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.bitcard_action),
                null
        )
        // Firebase only. The parameter named scroll is stored under the key "action", and a null
        // scroll is kept as a null value under that key rather than being left out.
        val bundle = Bundle()
        bundle.putString("action", scroll)
        eventAnalytics.bundle = bundle

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Firebase only. It attaches the placement argument under the "placement" key, and a null
     * placement is stored as a null value.
     */
    fun trackToMyBitcartClick(placement: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.bitcard_to_my_bitcart_click),
                null
        )
        val bundle = Bundle()
        bundle.putString("placement", placement)
        eventAnalytics.bundle = bundle

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Firebase gets bitcard_marketing_click. Facebook gets a separate event whose third argument
     * is the fixed "Subscribe", following the same split as trackBitcardFinish.
     */
    fun trackMarketingClick() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.bitcard_marketing_click),
                null
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        val subscribeEventAnalytics = EventAnalytics(
                null,
                null,
                "Subscribe"
        )
        analytics.facebookTracker.event = subscribeEventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        EventSender.sendEvents(eventsToSend)
    }
}
