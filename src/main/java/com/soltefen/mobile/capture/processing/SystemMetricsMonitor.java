/*
 * Samples CPU, memory and battery readings in the background and attaches them as a MetricsEvent
 * to each processed event. onConfig reads the monitorMetrics section and a feature flag into the
 * three enable switches, then calls scheduleProfiling. scheduleProfiling enables the scheduler's
 * CPU and memory modes and schedules a CPU sampling task and a memory task. The memory task stores
 * its latest reading in the shared memoryState reference. process reads that reference and the
 * profiler's samples when building metrics, so events handled before the first memory run carry
 * the -1 placeholder values.
 */
package com.soltefen.mobile.capture.processing;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.events.MetricsEvent;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.monitor.TimerPair;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.diagnostics.BatteryMonitor;
import com.soltefen.mobile.diagnostics.LocaleUtils;
import com.soltefen.mobile.diagnostics.cpu.CpuProfiler;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class SystemMetricsMonitor extends EventProcessor implements ConfigListener {

    public static final String MEMORY_LOG_FORMAT = "[dalvikPss : %d; dalvikPrivateDirty : %d; dalvikSharedDirty : %d; nativePss : %d " +
            "nativePrivateDirty : %d; nativeSharedDirty : %d; nativePrivateDirty : %d; nativeSharedDirty : %d ]";
    public static final Logger LOGGER = LogFactory.getLogger(SystemMetricsMonitor.class);
    public static final Locale LOCALE = LocaleUtils.getLocale();
    public static final String TAG = SystemMetricsMonitor.class.getSimpleName();
    /**
     * Holds the most recent memory reading. The scheduled memory task writes it and process reads
     * it, so the atomic reference gives each reader a whole MemoryState; all -1 means no reading
     * has been taken since the last scheduling.
     */
    public final AtomicReference<MemoryState> memoryState = new AtomicReference<>(new MemoryState(-1, -1, -1));
    public final CpuProfiler profiler;
    public final TaskScheduler taskScheduler;
    public final Context context;
    public final FeatureFlags featureFlags;
    public BatteryMonitor batteryMonitor;
    /**
     * These switches stay enabled until onConfig applies the monitorMetrics section; process and
     * scheduleProfiling check them on every call.
     */
    public Boolean cpuEnabled = Boolean.TRUE;
    public Boolean memoryEnabled = Boolean.TRUE;
    public Boolean batteryEnabled = Boolean.TRUE;
    public ActivityManager activityManager;

    /**
     * Collaborators are looked up by numeric service id and cast to the types used here. The
     * service cast to Context must be available when the constructor runs, because
     * getSystemService is called on it immediately to obtain the ActivityManager.
     */
    public SystemMetricsMonitor(final AgentContext context, final CpuProfiler profiler) {
        super(context);
        this.profiler = profiler;
        batteryMonitor = (BatteryMonitor) context.getService(23);
        this.context = (Context) context.getService(6);
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        featureFlags = (FeatureFlags) context.getService(12);
        taskScheduler = (TaskScheduler) context.getService(10);

    }

    /**
     * Immutable snapshot handed from the memory task to process: level is the device total memory
     * from ActivityManager, free is the native heap's free size, and used is the process's total
     * PSS in bytes.
     */
    public static class MemoryState {
        public final long level;
        public final long free;
        public final int used;

        public MemoryState(long level, long free, int used) {
            this.level = level;
            this.free = free;
            this.used = used;
        }

        @Override
        public String toString() {
            return "MemoryState{level=" + level + ", free=" + free + ", used=" + used + "}";
        }
    }

    private long readTotalMemory() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    /**
     * Debug.MemoryInfo reports PSS in kilobytes, so the total is multiplied by 1024 to give bytes;
     * for example 51200 kB becomes 52428800. The detailed breakdown is formatted only when debug
     * logging is on, so String.format is skipped otherwise.
     */
    private int readProcessPss() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        Logger logger = SystemMetricsMonitor.LOGGER;
        if (logger.isDebugEnabled()) {
            String memoryDetailsFormatted = String.format(LOCALE, MEMORY_LOG_FORMAT,
                    memoryInfo.dalvikPss, memoryInfo.dalvikPrivateDirty, memoryInfo.dalvikSharedDirty, memoryInfo.nativePss,
                    memoryInfo.nativePrivateDirty, memoryInfo.nativeSharedDirty, memoryInfo.nativePrivateDirty, memoryInfo.nativeSharedDirty);
            logger.log('d', "Process Metrics for application %s is %s", context.getPackageName(), memoryDetailsFormatted);
        }
        return memoryInfo.getTotalPss() * 1024;
    }


    /**
     * Only onConfig calls this, so each configuration change re-enables both scheduler modes and
     * resets memoryState to the -1 placeholder before scheduling. The CPU task runs only if CPU is
     * enabled and the profiler reports support. The memory task needs memory enabled and a
     * non-null ActivityManager. A TaskScheduledException from either task is logged and does not
     * stop the other from being scheduled.
     */
    private void scheduleProfiling() {
        taskScheduler.enable(TaskScheduler.ExecutionMode.ProfileCpu);
        taskScheduler.enable(TaskScheduler.ExecutionMode.ProfileMemory);
        memoryState.set(new MemoryState(-1, -1, -1));
        if (cpuEnabled && profiler.isSupported()) {
            try {
                taskScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        profiler.sample();
                    }
                }, TaskScheduler.ExecutionMode.ProfileCpu, 0, 250L);
            } catch (TaskScheduledException e) {
                LOGGER.log('e', "Could not schedule cpu profiling task due to exception", e);
            }
        }
        if (memoryEnabled && activityManager != null) {
            try {
                // need to save memory information
                taskScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Each run reads all three values fresh and publishes them in one set
                        // call, so process never sees a mix of old and new fields.
                        MemoryState state = new MemoryState(readTotalMemory(), Debug.getNativeHeapFreeSize(), readProcessPss());
                        memoryState.set(state);
                        LOGGER.log('d', "calc state=%s", state);
                    }
                }, TaskScheduler.ExecutionMode.ProfileMemory, 5, 3000L);
            } catch (TaskScheduledException e) {
                LOGGER.log('e', "Could not schedule memory profiling task due to exception", e);
            }
        }
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType eventType) {
        // Debug triggers are reported as processed without any metrics attached.
        if (TriggerType.Debug == eventType) {
            return ProcessResult.Processed;
        }
        // The snapshot is read once so that level, used and free all come from the same reading.
        MemoryState ms = memoryState.get();
        MetricsEvent mEvent = new MetricsEvent(ms.level, ms.used, ms.free);
        if (cpuEnabled) {
            mEvent.setCpu(profiler.getSamples());
        }
        // Only a positive elapsed time is recorded as CPU time; zero or a negative value leaves
        // the field unset.
        if (eventInfo.getElapsedTime() > 0) {
            mEvent.setCpuTime(eventInfo.getElapsedTime());
        }
        if (batteryEnabled) {
            mEvent.setBatteryLevel(batteryMonitor.getLevel());
        }
        // PageUnload adds render time from the page's foreground timer and dwell time from its
        // background timer, each only when positive, plus the per-fragment data. View events add a
        // focus time, taken from the event's start time, only for the SetText category. Other
        // trigger types get only the common metrics.
        switch (eventType) {
            case PageUnload:
                TimerPair pair = eventInfo.getPageData();
                long renderTime = pair.getForegroundTimer().getElapsedMs();
                if (renderTime > 0) {
                    mEvent.setRenderTime(renderTime);
                }
                long duration = pair.getBackgroundTimer().getElapsedMs();
                if (duration > 0) {
                    mEvent.setDwellTime(duration);
                }
                mEvent.setFragmentsMetrics(eventInfo.getPageDataMap());
                break;
            case View:
                if (eventInfo.getCategory() == EventType.SetText) {
                    mEvent.setFocusTime(eventInfo.getStartTime());
                }
                break;
        }
        eventInfo.setMetrics(mEvent);
        return ProcessResult.Processed;
    }

    @Override
    public void onConfig(Configuration2 config) {
        // CPU profiling needs both the config's cpu flag (default true) and the cpuProfiling
        // feature flag. Memory and battery follow their config flags alone, which also default to
        // true. Scheduling comes last because scheduleProfiling reads these switches.
        final Configuration2 section = config.getSection("monitorMetrics");
        cpuEnabled = section.getBoolean("cpu", Boolean.TRUE);
        cpuEnabled = cpuEnabled && featureFlags.isEnabled(SampleFeature.cpuProfiling);
        memoryEnabled = section.getBoolean("memory", Boolean.TRUE);
        batteryEnabled = section.getBoolean("battery", Boolean.TRUE);
        scheduleProfiling();
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.METRICS_FEATURE_IDS;
    }

    @Override
    public String toString() {
        return TAG;
    }


}
