/*
 * Passes the context of every received broadcast to the callback and ignores the intent.
 */
package com.valvinia.payments.contactsloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class ContactsReceiver(private val callback: (context: Context?) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        callback(context)
    }
}
