/*
 * Reports the loan flow: request taps, the finish of a foreign loan, and abandonment at two
 * stages. Each method fans one action out to up to three reporters. Facebook and Firebase share
 * one EventAnalytics instance, while otherTracker gets its own event with a separate name.
 * Trackers are added in the order facebook, firebase, other, and sendEvents reports them in that
 * order.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object LoanTrackingEvents {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: LoanTrackingEvents get() = this


    fun trackLoanRequestClick(source: String) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.loan_general_click))
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        // Writes into the bundle that EventAnalytics already holds instead of a new Bundle. The
        // safe call skips the put when that bundle is null.
        eventAnalytics.bundle?.putString("placement", source ?: "")

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        // Picks the otherTracker event name. It defaults to the main-screen name and switches to
        // the side-menu name when source equals the menu_source string. For example, a source
        // equal to that resource text selects touch_on_side_menu_loan_request.
        var actionName = PaymentsApp.instance?.getString(R.string.touch_on_main_screen_loan_request)

        if (source == PaymentsApp.instance.getString(R.string.menu_source)) {
            actionName = PaymentsApp.instance?.getString(R.string.touch_on_side_menu_loan_request)
        }

        val action2Analytics = EventAnalytics(actionName)

        Analytics.otherTracker.event = action2Analytics
        listTypes.add(Analytics.otherTracker)

        sendEvents(listTypes)
    }

    fun trackForeignLoanFinish() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.loan_foreign_finish))
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        val eventAnalyticsOtherTracker = EventAnalytics(PaymentsApp.instance.getString(R.string.touch_on_lest_start_on_popup_shivuky))
        Analytics.otherTracker.event = eventAnalyticsOtherTracker
        listTypes.add(Analytics.otherTracker)

        sendEvents(listTypes)
    }

    fun trackForeignLoanAbandonment(abandonment: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.loan_foreign_abandonment))
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        val bundle = Bundle()
        bundle.putString("abandonment", abandonment)
        // The page is whatever ScreenAnalytics.currentScreen holds at the moment of the call, not
        // a parameter.
        bundle.putString("page", ScreenAnalytics.currentScreen)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackLoanResponseAbandonment(abandonment: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Uses the same event name as trackForeignLoanAbandonment, so the two differ only in the
        // extra otherTracker event added below.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.loan_foreign_abandonment))
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        val bundle = Bundle()
        bundle.putString("abandonment", abandonment)
        bundle.putString("page", ScreenAnalytics.currentScreen)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        val eventAnalyticsOtherTracker = EventAnalytics(PaymentsApp.instance.getString(R.string.cal_loan_response_abandonment))
        Analytics.otherTracker.event = eventAnalyticsOtherTracker
        listTypes.add(Analytics.otherTracker)

        sendEvents(listTypes)
    }
}
