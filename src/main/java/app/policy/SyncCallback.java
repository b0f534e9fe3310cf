/*
 * Adapts a Listener so SyncTask.requestAndWait can block on it. Either callback releases the
 * shared one-count latch, but only handleEvent marks the result as delivered.
 */
package app.policy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ExecutionGuard;
import u2.keymode.Mode;
import u2.listener.Listener;

final class SyncCallback implements Listener {

    private CountDownLatch latch;
    private AtomicBoolean resultFlag;

    SyncCallback(AtomicBoolean resultFlag, CountDownLatch latch) {
        this.resultFlag = resultFlag; this.latch = latch;
    }

    @Override
    public void handleEvent(Level2 level) {
        ExecutionGuard.isBlocked();
        // The flag is set before countDown, so the waiting thread reads true once await returns.
        resultFlag.set(true);
        latch.countDown();
    }

    @Override
    public void dispatchEvent(Level2 level, Mode mode, String message) {
        ExecutionGuard.isBlocked();
        latch.countDown();
    }
}
