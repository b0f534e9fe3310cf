package com.valvinia.payments.paymentsapp

import com.facebook.FacebookSdk
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

/**
 * PaymentsApp as a test starts it: on a device the Facebook SDK's init provider has set it up before
 * the application's onCreate; Robolectric creates no providers first, so this does it (test app id).
 */
class TestPaymentsApp : PaymentsApp() {
    override fun onCreate() {
        FacebookSdk.setApplicationId("0")
        FacebookSdk.sdkInitialize(this)
        super.onCreate()
    }
}
