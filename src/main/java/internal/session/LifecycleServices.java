package internal.session;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;

import java.io.IOException;

import app.expiry.Config;
import app.provider3.AppConfig;

/**
 * The SDK's background services.
 */
public final class LifecycleServices {

    private LifecycleServices() {
    }

    /**
     * Brings the current wallet up to date with the server, off the main thread, then stops.
     * Started on a push message and when the user unlocks the screen.
     */
    public static class BaseService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, final int startId) {
            final Context context = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Config wallet = new AppConfig(context).loadWallet();
                        if (wallet != null) {
                            wallet.install();
                        }
                    } catch (IOException | JSONException e) {
                        // the wallet stays as it was; the next start tries again
                    }
                    stopSelf(startId);
                }
            }).start();
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
