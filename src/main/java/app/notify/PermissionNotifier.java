package app.notify;

import app.pending.Config;
import fr.welvivik.sdk.WelvivikError;
import fr.welvivik.sdk.WelvivikErrorCode;

final class PermissionNotifier implements Runnable {

    private CleanupRunnable owner;

    PermissionNotifier(CleanupRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PermissionHandler.getNotifier(owner.handler) != null) {
            PermissionHandler.getNotifier(owner.handler).onError(
                    new WelvivikError(new Config(WelvivikErrorCode.AndroidPermissionNotGranted)),
                    PermissionHandler.getContext(owner.handler));
        }
    }
}
