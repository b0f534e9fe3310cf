/*
 * Reports the transfer-money entry tap and the chosen contact. trackTransferClick fans out to
 * Facebook, Firebase and otherTracker in that order, while trackTransferAction reaches Firebase
 * only.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object TransferMoneyEvents {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: TransferMoneyEvents get() = this


    fun trackTransferClick(placement: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.transfer_money_click), null)

        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        val bundle = Bundle()
        // A null placement is put as null, unlike RequestMoneyEvents, which substitutes an empty
        // string.
        bundle.putString("placement", placement)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        //other
        val action2Analytics = EventAnalytics(PaymentsApp.instance.getString(R.string.touch_on_transfer_button))

        Analytics.otherTracker.event = action2Analytics
        listTypes.add(Analytics.otherTracker)
        sendEvents(listTypes)
    }

    fun trackTransferAction(contactName: Any?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.transfer_money_action), null)
        val bundle = Bundle()
        // The safe cast sends a String as is and turns null or any other type into an empty
        // string. For example, an Int 5 is recorded as "".
        bundle.putString("contact", (contactName as? String) ?: "")
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }
}
