/*
 * Reports user actions such as pop-ups, back presses, questionnaire answers, detail forms and
 * upsell offers, each as one Firebase event. Every method follows one sequence: build an
 * EventAnalytics named from a string resource or by the caller, fill a fresh Bundle, assign it to
 * Analytics.firebaseTracker.event, then call sendEvents with that tracker alone. Of the methods,
 * only trackPopUpAction is @JvmStatic, so Java code reaches the others through instance.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

object ActionEvents {
    /** This object, under the name some callers reach it by. */
    @JvmStatic
    val instance: ActionEvents get() = this


    @JvmStatic
    fun trackPopUpAction(popUp: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.pop_up_action))

        val bundle = Bundle()
        bundle.putString("pop_up", popUp)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * Sends under the abandonment event name with the same "page" and "back" keys as
     * AbandonmentEvents.trackBackAbandonment, so both produce matching events. Note that the
     * parameter order here is page first, while trackBackAbandonment takes back first.
     */
    fun trackPageBack(page: String?, back: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(
            PaymentsApp.instance.getString(R.string.abandonment)
        )

        val bundle = Bundle()
        bundle.putString("page", page)
        bundle.putString("back", back)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * Also sent under the abandonment event name. The question number is concatenated into the
     * value, so 3 gives "qa_3" and a null number gives "qa_null"; the key itself is the literal
     * "act:qa".
     */
    fun trackQuestionAnswer(questionNumber: Int?, qaText: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(
            PaymentsApp.instance.getString(R.string.abandonment)
        )

        val bundle = Bundle()
        bundle.putString("act:qa", "qa_" + questionNumber)
        bundle.putString("qa_text", qaText)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    fun trackFillDetailsAction(detail: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.fill_details_action))

        val bundle = Bundle()
        bundle.putString("detail", detail)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    /**
     * Builds the same bundle as AbandonmentEvents.trackAction: the caller names the event and only
     * the "act" key is set.
     */
    fun trackActionWithPage(eventName : String?, action: String?) {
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
     * This method and trackUpsellAction both fill "act" and "page"; they differ only in the event
     * name resource.
     */
    fun trackFillDetailsOkAction(page: String?, action: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.fill_details_ok_action))

        val bundle = Bundle()
        bundle.putString("act", action)
        bundle.putString("page", page)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    fun trackUpsellAction(page: String?, action: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.upsell_action))

        val bundle = Bundle()
        bundle.putString("act", action)
        bundle.putString("page", page)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }
}
