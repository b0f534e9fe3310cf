package com.soltefen.mobile.tasks;

import android.os.Handler;
import android.os.Looper;

import com.soltefen.mobile.errors.InterruptedTaskException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs SDK work that must touch views on the main thread: at once when the caller is on it,
 * otherwise posted there (schedule waits for it, up to a timeout). Its lock keeps a crash flush
 * from overlapping other session work.
 */
public class LifecycleRegistry {

    /** Work for the main thread; run() calls onReady() unless the task overrides run() itself. */
    public interface LifecycleListener extends Runnable {
        default void onReady() {
        }

        @Override
        default void run() {
            onReady();
        }
    }

    public interface ThreadChecker {
        boolean isUiThread();
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ReentrantLock sessionLock = new ReentrantLock();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void addListener(LifecycleListener listener) {
        if (isMainThread()) {
            listener.run();
        } else {
            mainHandler.post(listener);
        }
    }

    /** Runs the task on the main thread and waits until it is done, or throws after timeoutMs. */
    public void schedule(final LifecycleListener task, long timeoutMs) throws InterruptedTaskException {
        if (isMainThread()) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            if (!done.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw new InterruptedTaskException("main thread task did not end within " + timeoutMs + " ms");
            }
        } catch (InterruptedException e) {
            throw new InterruptedTaskException(e.getMessage());
        }
    }

    public void lock() {
        sessionLock.lock();
    }

    public void unlock() {
        sessionLock.unlock();
    }
}
