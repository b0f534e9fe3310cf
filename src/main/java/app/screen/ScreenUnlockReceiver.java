package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.welvivik.exposed.WelvivikLifecycleService;

/**
 * When the user unlocks the screen, the wallet is brought up to date so that a tap can follow.
 */
public class ScreenUnlockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            context.startService(new Intent(context, WelvivikLifecycleService.class));
        }
    }
}
