package com.valvinia.payments.paymentsapp.analytics

/**
 * Trackers report in list order; a report that throws stops the ones after it.
 */
fun sendEvents(listTypes: ArrayList<AnalyticsReporter>) {
    for (type in listTypes) {
        type.report()
    }
}
