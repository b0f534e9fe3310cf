package com.valvinia.payments.paymentsapp.analytics

/**
 * One entry point to the app's event groups (AnalyticsEvents.ActionEvents.trackX, ...): each is the
 * object of the same name in this package.
 */
object AnalyticsEvents {
    @JvmField val ActionEvents = com.valvinia.payments.paymentsapp.analytics.ActionEvents
    @JvmField val AbandonmentEvents = com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
    @JvmField val BitcardAnalytics = com.valvinia.payments.paymentsapp.analytics.BitcardAnalytics
    @JvmField val BitcomAnalytics = com.valvinia.payments.paymentsapp.analytics.BitcomAnalytics
    @JvmField val ScreenAnalytics = com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics

    @JvmStatic
    fun trackActionWithPage(eventName: String?, action: String?) = ActionEvents.trackActionWithPage(eventName, action)
}
