package fr.welvivik.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import fr.welvivik.exposed.WelvivikLifecycleService;

/**
 * Missing from the first commit: written from its callers. The wallet server's push messages and
 * token changes start a wallet update.
 */
public final class PushMessageHandler {
    private PushMessageHandler() {
    }

    public static void handleMessage(Context context, RemoteMessage message) {
        context.startService(new Intent(context, WelvivikLifecycleService.class));
    }

    public static void handleNewToken(Context context) {
        context.startService(new Intent(context, WelvivikLifecycleService.class));
    }
}
