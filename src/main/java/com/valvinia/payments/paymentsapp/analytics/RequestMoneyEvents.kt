/*
 * Reports the request-money flow: the entry tap, inserting a contact, and a contact action. Each
 * method builds its events, stores them on the shared trackers in Analytics and hands the list to
 * sendEvents. The entry tap reaches Facebook, Firebase and otherTracker; the contact action
 * reaches Facebook and Firebase; insertion reaches Firebase alone.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object RequestMoneyEvents {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: RequestMoneyEvents get() = this


    fun trackRequestMoneyClick(placement: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        // One EventAnalytics serves both Facebook and Firebase, and a null placement is stored as
        // an empty string. otherTracker receives a separate event named by
        // touch_on_request_button.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.request_money_click), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        val bundle = Bundle()
        bundle.putString("placement", placement ?: "")
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        val action2Analytics = EventAnalytics(PaymentsApp.instance.getString(R.string.touch_on_request_button))

        Analytics.otherTracker.event = action2Analytics
        listTypes.add(Analytics.otherTracker)

        sendEvents(listTypes)
    }

    fun trackRequestMoneyInsertContact() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.request_money_action), null)

        val bundle = Bundle()
        // The action value is a fixed literal, unlike trackRequestMoneyContact, where the caller
        // supplies it under the same key.
        bundle.putString("action", "request_money_insert_contact")
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * The action parameter is sent in the event bundle under the "action" key.
     */
    fun trackRequestMoneyContact(action: String) {
        val listTypes = ArrayList<AnalyticsReporter>()

        // The bundle is attached before the event is given to either tracker, and the same
        // instance goes to both.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.request_money_contact), null)
        val bundle = Bundle()
        bundle.putString("action", action)
        eventAnalytics.bundle = bundle
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }
}
