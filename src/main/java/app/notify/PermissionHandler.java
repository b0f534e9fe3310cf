package app.notify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

import fr.welvivik.sdk.SdkError;

/**
 * Checks on a worker thread that the app holds the permissions the SDK needs, then tells the
 * notifier on the main thread: onSuccess, or onError with AndroidPermissionNotGranted when
 * any is missing.
 */
public final class PermissionHandler {

    /** Receives the outcome of a permission check. */
    public interface Notifier {
        void onSuccess(Context context);

        void onError(SdkError error, Context context);
    }

    private final Context context;
    private final String[] permissions;
    private final Notifier notifier;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HandlerThread workerThread = new HandlerThread("permission-check");
    private final Set<String> pendingRequests = new LinkedHashSet<>();

    public PermissionHandler(Context context, String[] permissions, Notifier notifier) {
        this.context = context.getApplicationContext();
        this.permissions = permissions;
        this.notifier = notifier;
    }

    public void check() {
        workerThread.start();
        new Handler(workerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String permission : permissions) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        pendingRequests.add(permission);
                    }
                }
                new CleanupRunnable(PermissionHandler.this).run();
            }
        });
    }

    static Set<String> getPendingRequests(PermissionHandler handler) {
        return handler.pendingRequests;
    }

    static void clearPending(PermissionHandler handler) {
        handler.pendingRequests.clear();
    }

    static Handler getHandler(PermissionHandler handler) {
        return handler.handler;
    }

    static HandlerThread getWorkerThread(PermissionHandler handler) {
        return handler.workerThread;
    }

    static Notifier getNotifier(PermissionHandler handler) {
        return handler.notifier;
    }

    static Context getContext(PermissionHandler handler) {
        return handler.context;
    }
}
