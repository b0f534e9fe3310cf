/*
 * Periodically takes queued events from an EventSource, hands them to the AgentInfos uploader, and
 * feeds the upload outcome back to the queue. onConfig is the entry point. It returns early for
 * sessions that are not monitored. Otherwise it picks the dispatch mode from a feature flag, sets
 * the period from configuration and schedules this object as a repeating Service task. Each run()
 * skips its turn while the uploader or the config fetcher is busy, dispatches one batch, and
 * notifies listeners only when nothing was sent. The uploader reports back through
 * onServiceResponse, which turns size and duration into a bandwidth figure for the queue.
 */
package com.soltefen.mobile.transmit;

import android.util.Pair;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.event.EventSource;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.tasks.TaskScheduler;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher implements ConfigListener, Runnable, AgentInfos.Callback {


    public static final Logger logger = LogFactory.getLogger(EventDispatcher.class);

    public final ConfigFetcher configFetcher;
    public final AgentInfos uploader;
    public final EventSource eventQueue;
    public final TaskScheduler scheduler;
    public final Collection<Listener> listeners;
    public final FeatureFlags featureFlags;

    /**
     * Initial delay and repeat period handed to the scheduler, both in milliseconds; the short
     * constructor uses 4000 and 10000.
     */
    public long delayMillis;
    public long periodMillis;
    /**
     * Wall-clock time of the previous run or scheduling, used only for the elapsed-time debug log
     * in run().
     */
    public long lastRunMillis;

    /**
     * 0 selects bulk event dispatch and 1 selects dispatch by id batch; onConfig sets it from the
     * uploadByIds flag, and run() also passes it to canDispatch.
     */
    public int dispatchMode = 0;

    public static final String sizeKey = "size";
    public static final String durationKey = "duration";

    public interface Listener {
        void onComplete();
    }

    public EventDispatcher(TaskScheduler scheduler, EventSource es, AgentInfos uploader, ConfigFetcher configFetcher, FeatureFlags flags) {
        this(scheduler, es, uploader, configFetcher, flags, 4000L/*default delay*/, 10000L/*default period*/);
    }

    @ApiInternal
    public EventDispatcher(TaskScheduler scheduler, EventSource es, AgentInfos uploader, ConfigFetcher configFetcher, FeatureFlags flags, long delay, long period) {

        // A copy-on-write list lets run() iterate listeners while addListener is called from
        // another thread, without ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<Listener>();
        eventQueue = es;
        this.uploader = uploader;
        this.configFetcher = configFetcher;
        this.scheduler = scheduler;
        this.featureFlags = flags;
        delayMillis = delay;
        periodMillis = period;
    }

    private void setPeriodSeconds(int period) {
        // Converts configured seconds to milliseconds, e.g. 10 becomes 10000, matching the default
        // period.
        periodMillis = period * 1000;
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.REPORTED_TYPES;
    }

    /**
     * Sends at most one batch per call and returns its size, or 0 when there was nothing to send;
     * run() uses that count to decide whether listeners are notified.
     */
    private int dispatchEvents() {
        if (dispatchMode == 0) {
            List events = eventQueue.nextEventsBulk();
            if (events == null) {
                logger.log('w', "unexpected state : events to dispatch is null ");
                return 0;
            }
            if (events.isEmpty()) {
                logger.log('d', "No events in queue, aborting task.");
                return 0;
            }
            logger.log('d', "starting service");
            // The dispatch id comes from the queue, and this object receives the outcome through
            // onServiceResponse.
            uploader.dispatch(events, eventQueue.getDispatchId(), this);
            return events.size();
        } else {
            // In id mode the queue returns a pair whose first element is the dispatch id string
            // and whose second is the list to upload; a null pair and an empty list both count as
            // nothing to send.
            Pair batch = eventQueue.nextDispatchBatch();
            if(batch == null || ((List) batch.second).isEmpty()){
                logger.log('w', "unexpected state : events to dispatch is null");
                return 0;
            }
            logger.log('d', "starting service");
            List ids = (List) batch.second;
            uploader.dispatch(ids, (String) batch.first, this);
            return ids.size();
        }
    }

    private void schedule() {
        logger.log('d', "scheduling Event Dispatch Task [ delay %d; period %d ]", delayMillis, periodMillis);
        try {
            // Recorded before scheduling so the first run's elapsed-time log measures from this
            // moment.
            lastRunMillis = System.currentTimeMillis();
            scheduler.schedule(this, TaskScheduler.ExecutionMode.Service, delayMillis, periodMillis);
        } catch (TaskScheduledException e) {
            // A scheduling failure is logged and not rethrown, so onConfig still completes
            // normally.
            logger.log('w', "Failed starting task for task token %s", e, e.getToken());
        }
    }


    public void addListener(Listener l) {
        listeners.add(l);
    }

    @Override
    public void onServiceResponse(AgentInfos.ResultBundle bundle) {
        try {
            boolean result = bundle.getBoolean("result");
            logger.log('d', "Received response from service %b", result);
            int completedEvents = bundle.getInt("completedEvents");
            int duration = bundle.getInt(durationKey);
            int size = bundle.getInt(sizeKey);
            // Integer division guarded against a zero duration: size 5000 over duration 20 gives
            // 250, and duration 0 gives 0.
            int bandwidth = duration > 0 ? size / duration : 0;
            eventQueue.updateResultForDispatch(result, completedEvents, bandwidth);

        } catch (Exception e) {
            logger.log('e', "exception %s when reading bundle %s", e.getMessage(), bundle.toString());
        }
    }

    @Override
    public void onConfig(Configuration2 config) {
        Boolean shouldMonitor = config.get("monitorSession", false);
        // Unmonitored sessions return before the mode, period or schedule are touched.
        if (!shouldMonitor) {
            logger.log('i', "Reporting thread won't start as session is excluded from monitoring");
            return;
        }
        // The mode is set before schedule() so the first run already uses it.
        if(featureFlags.isEnabled(SampleFeature.uploadByIds))
            dispatchMode = 1;
        else
            dispatchMode = 0;
        // 10 is passed as the default for reportEventIntervalSec, the same as the default period
        // in seconds.
        setPeriodSeconds(config.get("reportEventIntervalSec", 10));
        schedule();

    }

    @Override
    public void onStartFailed(Throwable ex) {
        logger.log('e', "Could not start event dispatch task due to error %s", ex.getMessage());
        // A failed start is recorded in the queue as an unsuccessful dispatch with zero completed
        // events and zero bandwidth.
        eventQueue.updateResultForDispatch(false, 0, 0);
    }

    public void stop(){
        // Stops the same Service execution mode that schedule() registered this task under.
        scheduler.stop(TaskScheduler.ExecutionMode.Service);
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        logger.log('d', "Starting task, time since last time %d", now - lastRunMillis);
        try {
            // The run is skipped when canDispatch returns true for the current mode or a
            // configuration fetch is in progress; the finally block still updates lastRunMillis.
            if (uploader.canDispatch(dispatchMode) || configFetcher.inProgress.get()) {
                logger.log('d', "task suspended as service processing another 1");
                return;
            }

            int length = dispatchEvents();

            // A positive count means an upload was handed off, so listeners are not told the queue
            // is drained.
            if (length > 0) {
                logger.log('d', "starting service");
                return;
            }

            // Listeners are called only when this run dispatched nothing, including the null and
            // empty queue cases.
            if (!listeners.isEmpty()) {
                for (Listener l : listeners) {
                    l.onComplete();
                }
            }


        } catch (Exception e) {
            // Exceptions from dispatching or from listeners are logged and not rethrown out of
            // run().
            logger.log('e', "Dispatch Task failed with exception %s", e.getMessage());
        } finally {
            lastRunMillis = now;
        }
    }

}
