/*
 * Posted by CleanupRunnable when requests are still pending. It reports an
 * AndroidPermissionNotGranted SdkError, together with the handler's context, to the registered
 * notifier.
 */
package app.notify;

import app.pending.Config;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.SdkErrorCode;

final class PermissionNotifier implements Runnable {

    private CleanupRunnable owner;

    PermissionNotifier(CleanupRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // When no notifier is set, the error is dropped silently.
        if (PermissionHandler.getNotifier(owner.handler) != null) {
            PermissionHandler.getNotifier(owner.handler).onError(
                    new SdkError(new Config(SdkErrorCode.AndroidPermissionNotGranted)),
                    PermissionHandler.getContext(owner.handler));
        }
    }
}
