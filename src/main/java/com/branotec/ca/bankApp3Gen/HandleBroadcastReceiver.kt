/*
 * Unregisters a connectivity receiver and a session receiver from the stored context when the
 * observed lifecycle reaches ON_STOP. Each receiver has its own registered flag. The flag is
 * checked first, so an unregister runs at most once per registration, and the receiver reference
 * is then dropped.
 */
package com.branotec.ca.bankApp3Gen

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.branotec.ca.bankApp3Gen.connectivity.ConnectivityReceiver
import com.branotec.ca.bankApp3Gen.session.SessionReceiver

class HandleBroadcastReceiver : LifecycleObserver {
    private var sessionReceiver: SessionReceiver? = null
    private var sessionRegistered = false
    private var connectivityReceiver: ConnectivityReceiver? = null
    private var connectivityRegistered = false
    private var context: Context? = null

    private fun unregisterConnectivityReceiver(context: Context?) {
        if (!connectivityRegistered) {
            return
        }
        // The flag is reset before the call, so a repeated ON_STOP returns early. With a null
        // context the flag is still reset, but no unregister happens.
        connectivityRegistered = false
        context?.unregisterReceiver(connectivityReceiver)
        connectivityReceiver = null
    }

    private fun unregisterSessionReceiver(context: Context?) {
        if (!sessionRegistered) {
            return
        }
        sessionRegistered = false
        context?.unregisterReceiver(sessionReceiver)
        sessionReceiver = null
    }

    /**
     * The connectivity receiver is released first and the session receiver second, both through
     * the same stored context.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun clear() {
        unregisterConnectivityReceiver(context)
        unregisterSessionReceiver(context)
    }

    companion object {
    }
}
