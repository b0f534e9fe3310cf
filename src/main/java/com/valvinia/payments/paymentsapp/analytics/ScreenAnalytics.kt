/*
 * Reports screen views, device state, decision outcomes and generic flow events through the shared
 * trackers of Analytics.instance and EventSender. trackScreen records the last screen name in
 * currentScreen, and trackAbandonment later reads it into its "page" parameter, so calls from
 * trackScreen should come before the abandonments they describe. Several methods build event names
 * by adding a fixed suffix to a caller-supplied prefix. The decision methods only forward to
 * TransferMoneyResultEvents or RequestMoneyResultEvents and send nothing themselves.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.app.Activity
import android.os.Bundle
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode

object ScreenAnalytics {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: ScreenAnalytics get() = this


    /**
     * Written only by trackScreen, so until the first trackScreen call it holds its initial value.
     */
    var currentScreen: String = ""
        private set

    @JvmStatic
    fun trackScreen(screenName: String, activity: Activity) {
        // Stored before anything is sent, so a later trackAbandonment reports this screen as its
        // page.
        currentScreen = screenName

        val analytics = Analytics.instance
        // Firebase records the screen directly through setCurrentScreen, with the activity's
        // simple class name as the screen class. The call is skipped when the tracker's analytics
        // is null, and Firebase is not added to the send list.
        analytics.firebaseTracker.analytics?.setCurrentScreen(activity, screenName, activity.javaClass.simpleName)

        val eventsToSend = ArrayList<AnalyticsReporter>()

        // Facebook gets the screen as an ordinary event named by screenName, with no bundle.
        val eventAnalytics = EventAnalytics(
                screenName
        )

        // Send the event for Facebook tracker
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        EventSender.sendEvents(eventsToSend)
    }

    fun trackAccessibilityState(isEnabled: Boolean, isTalkBackEnabled: Boolean) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        // Both flags go to Firebase as booleans under the fixed event name accessibility_state.
        val bundle = Bundle().apply {
            putBoolean("isEnabled", isEnabled)
            putBoolean("isTalkBackEnabled", isTalkBackEnabled)
        }
        val eventAnalytics = EventAnalytics(
                "accessibility_state",
                bundle
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    fun trackNotificationState(isNotificationEnabled: Boolean) {
        // java.util.ArrayList is the same type the other methods get from Kotlin's ArrayList
        // alias.
        val eventsToSend = java.util.ArrayList<AnalyticsReporter>()
        val bundle = Bundle().apply {
            putBoolean("isNotificationEnabled", isNotificationEnabled)
        }
        val eventAnalytics = EventAnalytics(
                "notification",
            bundle
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * For the recipient-pending transfer code this calls trackTransferNoRefuseFinish, and for the
     * payer-request-pending code it calls trackRequestMoneyNoRefuse. Any other DecisionCode sends
     * nothing.
     */
    fun trackDecisionCleared(decisionCode: DecisionCode) {
        when (decisionCode) {
            DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL -> TransferMoneyResultEvents.instance.trackTransferNoRefuseFinish()
            DecisionCode.INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING -> RequestMoneyResultEvents.instance.trackRequestMoneyNoRefuse()
            else -> {}
        }
    }

    /**
     * The counterpart of trackDecisionCleared for the same two codes, calling the Refuse variants
     * instead. Any other code is ignored.
     */
    fun trackDecisionPending(decisionCode: DecisionCode) {
        when (decisionCode) {
            DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL -> TransferMoneyResultEvents.instance.trackTransferRefuseFinish()
            DecisionCode.INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING -> RequestMoneyResultEvents.instance.trackRequestMoneyYesRefuse()
            else -> {}
        }
    }

    /**
     * The event name comes from the caller and may be null. The phoneNbr argument is stored under
     * the "action" key and sent to Firebase only.
     */
    fun trackActionEvent(eventName: String?, phoneNbr: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                eventName
        )
        val bundle = Bundle()
        bundle.putString("action", phoneNbr)
        eventAnalytics.bundle = bundle

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * One EventAnalytics object named buyme_click, with no bundle, is set on Firebase first and
     * then Facebook.
     */
    fun trackBuyMeClick() {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                "buyme_click",
                null
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * The name is the flow plus a suffix: flowName "transfer" gives "transfer_abandonment".
     */
    fun trackAbandonment(flowName: String, abandonment: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                "${flowName}_abandonment",
                null
        )

        val analytics = Analytics.instance
        analytics.facebookTracker.event = eventAnalytics
        eventsToSend.add(analytics.facebookTracker)

        // The bundle is attached after Facebook has been given the object and before Firebase is.
        // It holds the abandonment argument and the screen last recorded by trackScreen.
        val bundle = Bundle()
        bundle.putString("abandonment", abandonment)
        bundle.putString("page", currentScreen)
        eventAnalytics.bundle = bundle

        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * nameEvent "invite" gives the Firebase event "invite_action", with the share argument under
     * the "share" key.
     */
    fun trackShareAction(nameEvent: String, share: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val bundle = Bundle().apply {
            putString("share", share)
        }
        val eventAnalytics = EventAnalytics(
            "${nameEvent}_action",
            bundle
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * eventName "transfer" gives "transfer_finish", which is sent to Firebase with no bundle.
     */
    fun trackFinishEvent(eventName: String) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val eventAnalytics = EventAnalytics(
                "${eventName}_finish",
                null
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

    /**
     * Uses the same "_action" suffix as trackShareAction, but stores its argument under the
     * "reason_why" key instead.
     */
    fun trackReasonAction(eventName: String, reasonWhy: String?) {
        val eventsToSend = ArrayList<AnalyticsReporter>()
        val bundle = Bundle().apply {
            putString("reason_why", reasonWhy)
        }
        val eventAnalytics = EventAnalytics(
            "${eventName}_action",
            bundle
        )

        val analytics = Analytics.instance
        analytics.firebaseTracker.event = eventAnalytics
        eventsToSend.add(analytics.firebaseTracker)

        EventSender.sendEvents(eventsToSend)
    }

}
