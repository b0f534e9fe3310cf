package com.soltefen.mobile.tasks;

import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's work off the main thread on one scheduler thread. Each ExecutionMode is a kind of
 * work; a periodic task holds its mode until stop, and a second periodic task of the same mode is
 * refused with TaskScheduledException. A mode can be turned off (stop) and on again (enable).
 */
public class TaskScheduler {
    public static final Logger LOG = LogFactory.getLogger(TaskScheduler.class);

    public enum ExecutionMode {
        Activity, Anr, Custom, Event, FlushEvents, Fragment, Popup, ProfileCpu, ProfileMemory, Service
    }

    public enum TaskType {
        Payload
    }

    public final ScheduledExecutorService executor;
    public final Map<ExecutionMode, ScheduledFuture<?>> periodic = new ConcurrentHashMap<>();
    public final Map<ExecutionMode, Boolean> disabled = new ConcurrentHashMap<>();

    public TaskScheduler() {
        this(Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "glassbox-tasks");
                thread.setDaemon(true);
                return thread;
            }
        }));
    }

    public TaskScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    private static Runnable guarded(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    LOG.log('e', "task %s failed", e, task);
                }
            }
        };
    }

    public void schedule(Runnable task, ExecutionMode mode) throws TaskScheduledException {
        schedule(task, mode, false, 0L);
    }

    /** Runs the task once, after delayMillis when delayed is set. */
    public void schedule(Runnable task, ExecutionMode mode, boolean delayed, long delayMillis) throws TaskScheduledException {
        if (disabled.containsKey(mode)) {
            throw new TaskScheduledException(mode);
        }
        executor.schedule(guarded(task), delayed ? delayMillis : 0L, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task once and, when wait is set, blocks the caller until it is done or the timeout
     * passes.
     */
    public void schedule(Runnable task, ExecutionMode mode, boolean delayed, long delayMillis, boolean wait, TimeUnit unit, long timeout) throws TaskScheduledException {
        if (disabled.containsKey(mode)) {
            throw new TaskScheduledException(mode);
        }
        ScheduledFuture<?> future = executor.schedule(guarded(task), delayed ? delayMillis : 0L, TimeUnit.MILLISECONDS);
        if (wait) {
            try {
                future.get(timeout, unit);
            } catch (Exception e) {
                LOG.log('w', "task of mode %s did not end in time", e, mode);
            }
        }
    }

    /** Runs the task every periodMillis after delayMillis, until stop(mode). */
    public void schedule(Runnable task, ExecutionMode mode, long delayMillis, long periodMillis) throws TaskScheduledException {
        scheduleAtFixedRate(task, mode, delayMillis, periodMillis);
    }

    public synchronized void scheduleAtFixedRate(Runnable task, ExecutionMode mode, long delayMillis, long periodMillis) throws TaskScheduledException {
        if (periodic.containsKey(mode) || disabled.containsKey(mode)) {
            throw new TaskScheduledException(mode);
        }
        periodic.put(mode, executor.scheduleAtFixedRate(guarded(task), delayMillis, periodMillis, TimeUnit.MILLISECONDS));
    }

    public void schedule(Runnable task, TaskType type, long delay, TimeUnit unit) throws TaskScheduledException {
        executor.schedule(guarded(task), delay, unit);
    }

    public void schedule(Runnable task, long delayMillis) {
        executor.schedule(guarded(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Waits, up to timeoutSeconds, until the work queued so far for the given modes has run
     * (the scheduler runs tasks in order, so that is everything queued before this call).
     */
    public void flush(long timeoutSeconds, ExecutionMode... modes) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOG.log('w', "flush of %d modes did not end in time", e, modes.length);
        }
    }

    public synchronized void stop(ExecutionMode mode) {
        ScheduledFuture<?> future = periodic.remove(mode);
        if (future != null) {
            future.cancel(false);
        }
        disabled.put(mode, Boolean.TRUE);
    }

    public void enable(ExecutionMode mode) {
        disabled.remove(mode);
    }
}
