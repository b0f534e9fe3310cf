package com.valvinia.payments.paymentsapp.analytics

/**
 * Trackers report in list order; a report that throws stops the ones after it.
 */
fun sendEvents(listTypes: ArrayList<AnalyticsReporter>) {
    for (type in listTypes) {
        type.report()
    }
}

/** The same sending, under the name most event classes call it by. */
object EventSender {
    @JvmStatic
    fun sendEvents(listTypes: ArrayList<AnalyticsReporter>) = com.valvinia.payments.paymentsapp.analytics.sendEvents(listTypes)
}
