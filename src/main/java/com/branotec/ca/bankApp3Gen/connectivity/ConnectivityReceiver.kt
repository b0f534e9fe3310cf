/*
 * Broadcast receiver whose onReceive does nothing with the context or intent it receives.
 */
package com.branotec.ca.bankApp3Gen.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }
}
