/*
 * Reports group request events. Each method names an EventAnalytics from a string resource, sets
 * it on one or more of the shared trackers of Analytics.instance, and sends the chosen trackers
 * together through EventSender.sendEvents. Several methods call the one-argument EventAnalytics
 * constructor, while tracGroupRequestClick uses a null second argument. Unlike the bitcard and
 * bitcom objects, this object has no instance property, so callers reach its methods through the
 * object name.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object GroupRequestAnalytics {
    /**
     * Same EventAnalytics object for Facebook and Firebase, with no parameters.
     */
    fun tracWhatsAppClick() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.group_request_whatsApp)
        )

        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Same two-tracker pattern as tracWhatsAppClick, using the group_request_choose_contact
     * resource.
     */
    fun trackChooseContact() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.group_request_choose_contact)
        )

        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Firebase only. The scroll argument is stored under the "scroll" key, and a null scroll is
     * kept as a null value.
     */
    fun tracGroupRequestAction(scroll: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.group_request_action)
        )
        val bundle = Bundle()
        bundle.putString("scroll", scroll)
        eventAnalytics.bundle = bundle

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * The only method here that reaches three trackers: Facebook and Firebase share
     * group_request_click, and otherTracker gets its own touch_on_group_button event.
     */
    fun tracGroupRequestClick(placement: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.group_request_click),
                null
        )

        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        // The placement bundle is attached after the Facebook tracker has already been given
        // eventAnalytics, and before the Firebase tracker is given it.
        val bundle = Bundle()
        bundle.putString("placement", placement)
        eventAnalytics.bundle = bundle
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        // Send the event for the other tracker
        val otherEventAnalytics = EventAnalytics(
                PaymentsApp.getInstance().getString(R.string.touch_on_group_button)
        )
        // otherTracker receives a new object, so the placement bundle set above is not attached to
        // this event.
        analytics.otherTracker.event = otherEventAnalytics
        eventsToSend.add(analytics.otherTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Same two-tracker pattern, using the group_request_choose_contact_finish resource.
     */
    fun trackChooseContactFinish() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
            PaymentsApp.getInstance().getString(R.string.group_request_choose_contact_finish))
        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)
        EventSender.sendEvents(eventsToSend)
    }
}
