/*
 * Passes each change notification to the callback along with its selfChange flag, after the base
 * handling; the notification arrives on the given handler.
 */
package com.valvinia.payments.contactsloader

import android.database.ContentObserver
import android.os.Handler

internal class ContactsChangeObserver(handler: Handler,
                                      private val callback: (selfChange: Boolean) -> Unit) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        callback(selfChange)
    }
}
