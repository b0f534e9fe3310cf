/*
 * Holds an event's name, parameter bundle and optional Facebook name.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.os.Bundle

data class EventAnalytics(
    var eventName: String? = null,
    var bundle: Bundle? = Bundle(),
    var appConstantFacebookName: String? = null
)
