/*
 * Builds a crash report for crash-triggered events from the throwable's class, message and
 * formatted stack, the failing thread's name, a snapshot of every thread's stack, and the event's
 * timestamp, result and fatal flag. The app version and the manifest values read once in the
 * constructor are added as attributes, and the report is then stored on the event. Events from
 * other triggers pass through untouched, and a crash event without a throwable is discarded.
 */
package com.soltefen.mobile.capture.processing;

import android.content.Context;

import com.soltefen.mobile.diagnostics.ManifestReader;
import com.soltefen.mobile.diagnostics.StackInspector;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.events.CrashReport;
import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.AgentContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Turns crash events into a {@link CrashReport}.
 */
public class CrashEventProcessor extends EventProcessor {

    public static final Logger LOG = LogFactory.getLogger(CrashEventProcessor.class);

    /**
     * Read once at construction, from device info and from app manifest meta-data, and reused for
     * every crash.
     */
    public final String versionName;
    public final String uuid;
    public final String taskVersion;
    public final String enableR8;
    public final String enableR8FullMode;

    /**
     * Holds a snapshot of a {@link Thread}
     */
    public static class ThreadSnapshot {
        public String threadName;
        public String stackTrace;
        public String threadState;

        /**
         * Arguments come as name, state, trace, which differs from the field order; collectThreads
         * passes them in this order.
         */
        public ThreadSnapshot(String threadName, String state, String stackTrace) {
            this.threadName = threadName;
            this.stackTrace = stackTrace;
            this.threadState = state;
        }

        public String getThreadName() {
            return threadName;
        }

        public String getStackTrace() {
            return stackTrace;
        }

        public String getThreadState() {
            return threadState;
        }
    }

    public CrashEventProcessor(AgentContext context) {
        final Context appContext = (Context) context.getService(6);
        final DeviceInfo deviceInfo = (DeviceInfo) context.getService(13);
        versionName = deviceInfo.getAppVersion();
        uuid = ManifestReader.readMetaData(appContext, "GLASSBOX_UUID");
        taskVersion = ManifestReader.readMetaData(appContext, "GLASSBOX_TASK_VERSION");
        enableR8 = ManifestReader.readMetaData(appContext, "GLASSBOX_EnableR8");
        enableR8FullMode = ManifestReader.readMetaData(appContext, "GLASSBOX_EnableR8FullMode");
    }

    /**
     * Turns a thread-to-stack map into snapshots in the map's iteration order; a null map gives an
     * empty list rather than null.
     */
    private Collection<ThreadSnapshot> collectThreads(Map<Thread, StackTraceElement[]> traceMap) {
        ArrayList<ThreadSnapshot> threads = new ArrayList<>();
        if (null != traceMap) {
            // for each thread snapshot we get the stack trace...
            for (Map.Entry<Thread, StackTraceElement[]> entry : traceMap.entrySet()) {
                Thread thread = entry.getKey();
                StackTraceElement[] tracesForThread = entry.getValue();
                String traceFormatted = StackInspector.formatStackTrace(tracesForThread);
                // The state is the Thread.State constant name, such as RUNNABLE or WAITING.
                threads.add(new ThreadSnapshot(thread.getName(), thread.getState().name(), traceFormatted));
            }
        }
        return threads;
    }

    private void addAttributes(CrashReport crash) {
        crash.putIfNotEmpty("uuid", uuid);
        crash.putIfNotEmpty("glassboxTaskVersion", taskVersion);
        crash.putIfNotEmpty("versionName", versionName);
        crash.putIfNotEmpty("enableR8", enableR8);
        crash.putIfNotEmpty("enableR8FullMode", enableR8FullMode);
    }

    @Override
    public ProcessResult process(EventInfo event, TriggerType triggerMethod) {
        // Non-crash triggers return Processed so the chain continues.
        if (TriggerType.Crash != triggerMethod) {
            return ProcessResult.Processed;
        }

        Throwable crashError = event.getError();
        // Without a throwable there is nothing to report, so the event is discarded instead of
        // passed on.
        if (null == crashError) {
            LOG.log('e', "Throwable object is null, aborting...");
            return ProcessResult.Discard;
        }

        LOG.log('d', "Processing application crash for throwable object", crashError, new Object[0]);
        // getCanonicalName returns null for anonymous and local classes, so the error name can be
        // null.
        String errorName = crashError.getClass().getCanonicalName();
        String errorMessage = crashError.getMessage();
        String errorStackFormatted = StackInspector.formatStackTrace(crashError);
        // Requires the event to carry the failing thread.
        String failingThreadName = event.getThread().getName();
        Collection<ThreadSnapshot> threads = collectThreads(event.getStackTraces());
        CrashReport crash = new CrashReport(errorName, errorMessage, errorStackFormatted,
                failingThreadName, threads, event.getTimestamp(), event.getResult(), event.isFatal());
        addAttributes(crash);
        event.setAttributes(crash);
        LOG.log('d', "handle crashEvent=%s", crash);

        return ProcessResult.Processed;
    }
}
