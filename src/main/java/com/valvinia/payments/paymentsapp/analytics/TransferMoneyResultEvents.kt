/*
 * Reports the end of a transfer: acceptance, refusal, and the finish after refusing or not
 * refusing. Each method builds an EventAnalytics with no bundle from a string resource, stores it
 * on the shared trackers in Analytics and sends the list through sendEvents. The refusal events go
 * to Facebook and then Firebase. Acceptance goes to Firebase and otherTracker, not to Facebook.
 */
package com.valvinia.payments.paymentsapp.analytics

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object TransferMoneyResultEvents {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: TransferMoneyResultEvents get() = this


    fun trackTransferAcceptFinish() {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Firebase gets the accept-finish name, while otherTracker gets a separate event named by
        // touch_on_receive_money_from_sms_message.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.transfer_money_accept_finish), null)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        //other
        val action2Analytics = EventAnalytics(PaymentsApp.instance.getString(R.string.touch_on_receive_money_from_sms_message))

        Analytics.otherTracker.event = action2Analytics
        listTypes.add(Analytics.otherTracker)

        sendEvents(listTypes)
    }

    fun trackTransferRefuse() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.transfer_money_refuse), null)
        // trackTransferRefuse, trackTransferNoRefuseFinish and trackTransferRefuseFinish share
        // this body and differ only in the string resource.
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    fun trackTransferNoRefuseFinish() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.transfer_money_notRefuse_finish), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * The same EventAnalytics instance is stored on both trackers, and Facebook reports first
     * because it is added first.
     */
    fun trackTransferRefuseFinish() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.transfer_money_refuse_finish), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }
}
