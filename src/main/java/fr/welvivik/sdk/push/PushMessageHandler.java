package fr.welvivik.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import app.provider3.AppConfig;
import fr.welvivik.exposed.WelvivikLifecycleService;

/**
 * The wallet server's push messages and token changes start a wallet update.
 */
public final class PushMessageHandler {
    static final String WALLET_ID = "walletId";

    private PushMessageHandler() {
    }

    /**
     * A message of the wallet server names this device's wallet (data "walletId"): it starts a
     * wallet update and counts as handled. Any other message is left to the app (false).
     */
    public static boolean handleMessage(Context context, RemoteMessage message) {
        String walletId = new AppConfig(context).getWalletId();
        if (walletId == null || !walletId.equals(message.getData().get(WALLET_ID))) {
            return false;
        }
        context.startService(new Intent(context, WelvivikLifecycleService.class));
        return true;
    }

    public static void handleNewToken(Context context) {
        context.startService(new Intent(context, WelvivikLifecycleService.class));
    }
}
