/*
 * Builds intents for three system screens: choosing the default tap-to-pay service, the NFC
 * settings page, and viewing a URL.
 */
package com.valvinia.payments.paymentsapp.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.nfc.cardemulation.CardEmulation
import fr.welvivik.exposed.WelvivikHostApduService

fun cardEmulationIntent(context: Context): Intent? {
    return try {
        Intent(CardEmulation.ACTION_CHANGE_DEFAULT).apply {
            putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT)
            // Names the HCE service class, so the system offers it as the default for the payment
            // category.
            putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, ComponentName(context, WelvivikHostApduService::class.java.name))
            // NO_HISTORY keeps the system screen off the back stack once the user leaves it.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        }
    } catch (exception: Exception) {
        null
    }
}

fun nfcSettingsIntent(): Intent {
    return Intent(android.provider.Settings.ACTION_NFC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
}

fun viewUrlIntent(url: String): Intent? {
    return try {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
    } catch (exception: Exception) {
        null
    }
}
