/*
 * Checks whether the PermissionHandler still has pending requests. If so, it posts a
 * PermissionNotifier (error) to the handler's Handler; if not, it clears the pending set and posts
 * a ReleaseRunnable (success). In both cases it then quits the worker thread.
 */
package app.notify;

import app.core.ExecutionGuard;
import app.error2.RequestQueue;

final class CleanupRunnable implements Runnable {

    final PermissionHandler handler;

    CleanupRunnable(PermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ExecutionGuard.isBlocked();
        if (!RequestQueue.toList(PermissionHandler.getPendingRequests(handler)).isEmpty()) {
            PermissionHandler.getHandler(handler).post(new PermissionNotifier(this));
            // quitSafely lets messages already due run before the worker's looper stops.
            PermissionHandler.getWorkerThread(handler).quitSafely();
            return;
        }

        PermissionHandler.clearPending(handler);
        PermissionHandler.getHandler(handler).post(new ReleaseRunnable(this));
        PermissionHandler.getWorkerThread(handler).quitSafely();
    }
}
