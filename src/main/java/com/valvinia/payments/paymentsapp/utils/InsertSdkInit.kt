/*
 * Starts the Insert SDK and then registers this device's push token with it. Any exception thrown
 * while starting is swallowed, so the app keeps running without Insert.
 */
package com.valvinia.payments.paymentsapp.utils

import android.app.Application
import android.content.Context
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.receivers.FirebasePushNotificationReceiver
import sdk.insert.io.Insert

class InsertSdkInit {

    companion object {
        @JvmStatic
        fun initInsertSdk(context: Context) {
            try {
                Insert.initSDK(context.applicationContext as Application, AppConfig.getInstance().getKey(), "branotec", Insert.InsertInitParams())
                // Reached only when initSDK did not throw, so no token is requested after a failed
                // start.
                FirebasePushNotificationReceiver.requestToken(PushIdCallback())
            } catch (e: Exception) {
                // Insert SDK initialization failures are ignored
            }
        }

        private class PushIdCallback:FirebasePushNotificationReceiver.TokenCallback{
            override fun onToken(token: String?) {
                Insert.setPushId(token)
            }
        }
    }
}
