package com.valvinia.payments.paymentsapp.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ui.activities.ActivityPreSplash
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random
import sdk.insert.io.Insert
import sdk.insert.io.InsertPushHandler

class FirebasePushNotificationReceiver : FirebaseMessagingService() {

    /**
     * A new token is passed to both SDKs so each can keep pushing to this device.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Insert.setPushId(token)  //InsertSDK
        fr.welvivik.sdk.push.PushMessageHandler.handleNewToken(baseContext)  //Welvivik SDK
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The Welvivik SDK gets the first look at each message; anything it claims is never offered
        // to Insert.
        if (fr.welvivik.sdk.push.PushMessageHandler.handleMessage(baseContext, remoteMessage)) {
            // The message was handled by the Welvivik SDK.
            return
        } else if (Insert.isInsertPush(remoteMessage.data)) {
            InsertPushHandler.handleInsertPush(remoteMessage.data)
        }
    }

    /**
     * The picture, once loaded, shows as a big picture; without it the title and body show alone.
     */
    private fun showNotification(title: String?, body: String?, bitmap: Bitmap?, sound: Uri, pendingIntent: PendingIntent, notificationId: Int) {
        // Must match the channel id registered in createNotificationChannel, or on API 26+ the
        // notification is posted to an unregistered channel.
        val channelId = "channel0"
        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        if (bitmap != null) notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(sound)
                .setSmallIcon(R.mipmap.ic_launcher) //a resource for your custom small icon

        val notificationManager = NotificationManagerCompat.from(baseContext)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Every incoming intent is read here first, for the picture notification; the channel is
     * created first so it exists before any notification is posted. The intent is then handed on
     * to the push library, which delivers its messages to onMessageReceived and new tokens to
     * onNewToken; a message shown here goes on as a data message, which the library doesn't show.
     */
    override fun handleIntent(intent: Intent?) {
        createNotificationChannel()
        val extras = intent?.extras
        if (extras != null) {
            val notificationTitle = extras.get("gcm.notification.title")
            val notificationBody = extras.get("gcm.notification.body")
            val imageUrl = extras.get("gcm.notification.image")

            // All three fields must be present; a message missing title, body or image shows
            // nothing.
            if (notificationTitle != null && notificationBody != null && imageUrl != null) {
                loadImageAndNotify(notificationTitle.toString(), notificationBody.toString(), imageUrl.toString())
                listOf("gcm.n.e", "gcm.notification.e").forEach { intent?.removeExtra(it) }
            }
        }
        super.handleIntent(intent)
    }

    private fun loadImageAndNotify(title: String, body: String, image: String) {
        // A random id keeps each notification from replacing an earlier one.
        val notificationId = Random.nextInt(0, Int.MAX_VALUE)
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent = Intent(this, ActivityPreSplash::class.java)
        // From API 31 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added
        // there.
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all notifications,
        // each opening ActivityPreSplash.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, flag)

        Glide.with(this@FirebasePushNotificationReceiver)
                .asBitmap()
                .load(image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        showNotification(title,
                                body,
                                resource,
                                sound,
                                pendingIntent,
                                notificationId)
                    }

                    // Nothing holds the bitmap past onResourceReady, so there is nothing to
                    // release.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // The push library no longer shows this message, so it shows here without its picture
                        showNotification(title, body, null, sound, pendingIntent, notificationId)
                    }
                })
    }


    /**
     * Creating a channel that already exists does not duplicate it, so calling this on every
     * intent is harmless.
     */
    private fun createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channelId = "channel0"
            val channel = NotificationChannel(channelId, resources.getString(R.string.notification_title), importance)
            channel.description = resources.getString(R.string.notification_description)
            // Register the channel with the system
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.createNotificationChannel(channel)
        }
    }

    interface TokenCallback {
        fun onToken(token: String?)
    }

    companion object {
        /**
         * The callback fires only on success; a failed token fetch leaves it uncalled.
         */
        fun requestToken(currentToken: TokenCallback) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) currentToken.onToken(task.result)
            }
        }
    }
}
