package internal.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONException;

import java.io.IOException;

import app.expiry.Config;
import app.provider3.AppConfig;

/**
 * The SDK's background jobs (WorkManager).
 */
public final class LifecycleJobs {

    private LifecycleJobs() {
    }

    /**
     * Brings the current wallet up to date with the server, as LifecycleServices.BaseService does,
     * when WorkManager runs it; a failed load is retried.
     */
    public static class JobWorker extends Worker {

        public JobWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            try {
                Config wallet = new AppConfig(getApplicationContext()).loadWallet();
                if (wallet != null) {
                    wallet.install();
                }
                return Result.success();
            } catch (IOException | JSONException e) {
                return Result.retry();
            }
        }
    }
}
