package com.valvinia.payments.paymentsapp

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.valvinia.payments.paymentsapp.receivers.FirebasePushNotificationReceiver
import com.valvinia.payments.paymentsapp.ui.activities.ActivityPreSplash
import fr.welvivik.exposed.WelvivikLifecycleService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.insert.io.events.EventsManager
import sdk.insert.io.network.responses.InitModel
import java.io.File
import java.io.FileOutputStream

/** The push service's entry (JOBS J72), in a process of its own: the messaging SDK starts once per process, in its application. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PushJobsTest : AppJobsTest(10_000, java.time.Duration.ofMillis(10)) {

    /**
     * J72: the push service's intents reach the SDKs through the receiver: a wallet message the wallet
     * SDK, a messaging push the messaging SDK (which shows the message it names), a new token the
     * wallet SDK; a message with a picture shows the app's own notification.
     */
    @Test
    fun pushesReachTheirSdks() {
        val service = Robolectric.buildService(FirebasePushNotificationReceiver::class.java).create().get()
        val device = shadowOf(RuntimeEnvironment.getApplication())
        fun push(vararg data: Pair<String, String>) = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender-1")
            .putExtra("google.message_id", "m-" + data.contentHashCode()).apply { data.forEach { putExtra(it.first, it.second) } }
        app.provider3.AppConfig(context).setWalletId("W-1")
        device.clearStartedServices()
        service.handleIntent(push("walletId" to "W-1"))
        assertEquals(WelvivikLifecycleService::class.java.name, device.nextStartedService.component!!.className)

        // The messaging SDK holds message 12, as its backend sent it.
        EventsManager.getInstance().add(com.google.gson.Gson().fromJson(
            """{"inserts":[{"id":12,"name":"message 12","configuration":{"title":"Pushed","text":"Sent by push"}}]}""", InitModel::class.java))
        service.handleIntent(push("insert_id" to "12"))
        waitFor("the pushed message") { device.peekNextStartedActivity() != null }
        assertEquals(12, device.nextStartedActivity.getIntExtra("INSERT_ID", -1))

        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"))
        assertEquals(WelvivikLifecycleService::class.java.name, device.nextStartedService.component!!.className)

        // Four notification messages with the app in the background: two with a picture (the app's own notification),
        // one whose picture can't load (the app's, without it), one without (the push library's); each shows once.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(
            context.packageName, android.os.Process.myPid(), null).apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val image = File(context.cacheDir, "push.png")
        FileOutputStream(image).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picture = "gcm.notification.image" to Uri.fromFile(image).toString()
        // The push service hands each on from its worker thread (where the push library waits for a picture).
        val lost = "gcm.notification.image" to Uri.fromFile(File(context.cacheDir, "gone.png")).toString()
        for ((title, extra) in listOf("Paid" to picture, "Paid again" to picture, "No picture" to lost, "Reminder" to ("gcm.notification.tag" to "r")))
            Thread { service.handleIntent(push("gcm.n.e" to "1", "gcm.notification.title" to title, "gcm.notification.body" to "Dana paid you", extra)) }.apply { start(); join() }
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor("the pictures") { notifications.allNotifications.count { it.channelId == "channel0" } == 3 }
        assertEquals(listOf("No picture", "Paid", "Paid again", "Reminder"), notifications.allNotifications.map { it.extras.getCharSequence("android.title").toString() }.sorted())
        val shown = notifications.allNotifications.first { it.channelId == "channel0" }
        assertEquals(ActivityPreSplash::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }
}
