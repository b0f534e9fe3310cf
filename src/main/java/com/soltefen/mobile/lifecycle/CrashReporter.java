package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Map;

/**
 * Collects application crash data and forwards it as an event to the {@link EventSink}.
 */
public class CrashReporter {

    public static final Logger logger = LogFactory.getLogger(CrashReporter.class);
    /**
     * Shared placeholder used when no thread is given, so the event always carries a non-null
     * current thread.
     */
    public static final Thread UNKNOWN_THREAD = new Thread("Unknown thread");

    public final long startTime;

    public final EventSink reportSender;

    public CrashReporter(EventSink sender) {
        // Captured at construction, so crashDuration is the time since this reporter was created,
        // not since the process started.
        startTime = System.currentTimeMillis();
        reportSender = sender;
    }

    /**
     * Builds the crash event from the throwable and the thread data and sends it.
     *
     * @param eventType            type to report
     * @param thread                  which caused the exception
     * @param excretion              the exception that caused the crash
     * @param runningThreads         whether to add the stack traces of the other running threads
     * @param isFatal                  whether the exception is fatal
     */
    public void reportCrash(EventSink.EventType eventType, Thread thread, final Throwable excretion,
                            boolean runningThreads, boolean isFatal) {
        // A null throwable produces no event at all, only a log line.
        if (excretion == null) {
            logger.log('e', "Send null throwable");
            return;
        }
        try {
            logger.log('e', "Exception", excretion);
            EventData eventData = new EventData(String.valueOf(eventType));
            eventData.putAttribute("crashDuration", System.currentTimeMillis() - startTime);
            eventData.putAttribute("exception", excretion);
            if (thread == null) {
                thread = UNKNOWN_THREAD;
            }
            eventData.putAttribute("currentThread", thread);
            eventData.putAttribute("isFatalException", isFatal);
            if (runningThreads) {
                Map<Thread, StackTraceElement[]> threadStacks = Thread.getAllStackTraces();
                // remove the current thread stack from the map
                threadStacks.remove(thread);
                eventData.putAttribute("runningThreads", threadStacks);
            }
            reportSender.send(eventType, eventData);
        } catch (Exception e) {
            logger.log('e', "Exception while processing uncaught excretion", e);
        }
    }
}
