/*
 * Posted by CleanupRunnable after the pending requests are cleared. It passes the handler's
 * context to the notifier's onSuccess, and does nothing if no notifier is set.
 */
package app.notify;

import app.core.ExecutionGuard;

final class ReleaseRunnable implements Runnable {

    private CleanupRunnable owner;

    ReleaseRunnable(CleanupRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ExecutionGuard.isBlocked();
        if (PermissionHandler.getNotifier(owner.handler) != null) {
            PermissionHandler.getNotifier(owner.handler).onSuccess(PermissionHandler.getContext(owner.handler));
        }
    }
}
