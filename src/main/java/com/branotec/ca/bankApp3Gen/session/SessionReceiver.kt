/*
 * Broadcast receiver whose onReceive does nothing with the context or intent it receives.
 */
package com.branotec.ca.bankApp3Gen.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SessionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }
}
