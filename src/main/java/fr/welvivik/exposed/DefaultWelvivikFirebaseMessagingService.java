/*
 * Receives Firebase Cloud Messaging callbacks and passes both new tokens and incoming messages to
 * PushMessageHandler, along with the service's base context.
 */
package fr.welvivik.exposed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.welvivik.sdk.push.PushMessageHandler;

public final class DefaultWelvivikFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onNewToken(String token) {
        // Only the context is passed; the token string itself is not forwarded.
        PushMessageHandler.handleNewToken(this.getBaseContext());
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Context context = this.getBaseContext();

        // handle message
        PushMessageHandler.handleMessage(context, remoteMessage);
    }
}
