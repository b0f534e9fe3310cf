/*
 * Adapts the generic event queue to a mode where each upload is a single payload-wrapped event and
 * nothing is persisted to a database. Events still enter and leave the in-memory store through the
 * base class, but every database hook here is inert: storing returns -1, fetching and the dispatch
 * id return null, and preparing a database batch throws. Real work happens only in createEvent,
 * which wraps an EventInfo when it carries no ready event, and in sendEvents, which builds one
 * event from the terminate-time EventInfo and hands it straight to domUploader.
 */
package com.soltefen.mobile.event;

import android.content.Context;
import android.util.Pair;

import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.data.device.DeviceInfoProvider;
import com.soltefen.mobile.x.payload.EventPayload;
import com.soltefen.mobile.event.model.BaseEvent;
import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.event.model.EventImpl;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventSink;
import com.soltefen.mobile.event.model.EventStore;
import com.soltefen.mobile.lifecycle.TaskCallback;
import com.soltefen.mobile.lifecycle.TaskFactory;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.monitor.PerformanceMonitor;
import com.soltefen.mobile.transmit.AgentInfos;
import com.soltefen.mobile.transmit.ServiceContext;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.transmit.config.UploadPolicy;
import com.soltefen.mobile.viewstack.WindowTypeProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class DomEventQueue extends EventQueue<BaseEvent> {

    public static final Logger LOG = LogFactory.getLogger(EventQueue.class);
    public final Context context;
    public final DeviceInfoProvider deviceInfo;
    /**
     * Produces the callback that uploads the events built in sendEvents; it is the only upload
     * path this class adds.
     */
    public final TaskFactory domUploader;

    public DomEventQueue(Context context,
                         DeviceInfoProvider deviceInfo,
                         WindowTypeProvider appStateTracker,
                         EventStore<BaseEvent> eventStore,
                         UploadPolicy uploadPolicy,
                         EventSink eventSink,
                         ServiceContext serviceContext,
                         TaskScheduler taskExecutor,
                         AgentInfos.AgentInfo agentInfo,
                         TaskFactory domUploader,
                         PerformanceMonitor batchLimiter,
                         TaskCallback lightModeSwitcher) {
        super(appStateTracker, eventStore, uploadPolicy, eventSink, serviceContext, taskExecutor, agentInfo, batchLimiter, lightModeSwitcher);
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.domUploader = domUploader;
    }

    @Override
    public int storeEventsSync(List<BaseEvent> batch) {
        LOG.log('i', "Dom coordinator onStoreEventsSync, not supported at the moment");
        // Nothing is written: a batch that checkQueueNotExceedMaxSize drains while diskBackup is
        // on is handed here and -1 is returned.
        return -1;
    }

    @Override
    public Collection<BaseEvent> fetchEvents(String dispatchId, int count) {
        // A null result is skipped by getAllEvents, so a flush sends only what is already in the
        // in-memory store.
        return null;
    }

    @Override
    public void onQueueReset() {
        //Not relevant
    }

    @Override
    public boolean isPriorityFlush() {
        // Makes every flush WorkRequest built by the base class use priority 0 rather than 5.
        return false;
    }

    @Override
    public String getDispatchId() {
        // Feeds the fetchEvents call in updateResultForDispatch, which this class also answers
        // with null.
        return null; // Doesn't supports DB flush
    }

    @Override
    public void applyConfig(Configuration2 configuration) {
        LOG.log('i', "onConfig");
        // Logs first, then lets the base class read the size limits and diskBackup from the
        // configuration.
        super.applyConfig(configuration);
    }

    @Override
    public void sendEvents(List<BaseEvent> batch, EventInfo crashEventInfo, boolean hasEvents) {
        // Runs from onApplicationTerminate while queueLock is held, so the upload callback
        // executes on that thread before the lock is released.
        ArrayList<Event> events = new ArrayList<>();
        events.add(buildDomEvent(crashEventInfo));
        // The callback is created and run at once, with hasEvents telling it whether the store
        // held events before the terminate poll.
        domUploader.createCallback(events, hasEvents).run();
    }

    @Override
    public Pair<String, List<Integer>> prepareBatch(List<BaseEvent> batch) {
        // Whenever nextDispatchBatch has upload allowed, it reaches this call after draining
        // events into pendingEvents, and the exception propagates to its caller.
        throw new UnsupportedOperationException("Dom Blob events does not support db integration");
    }

    @Override
    public BaseEvent createEvent(EventInfo event) {
        // An EventInfo that already carries an event is passed through unchanged; only otherwise
        // is a payload event built.
        BaseEvent baseEvent = event.getTapTarget();
        if (baseEvent == null) {
            // Build the Blob Event
            baseEvent = buildDomEvent(event);
        }
        return baseEvent;
    }

    private Event buildDomEvent(EventInfo crashEventInfo) {
        // The payload combines the device id, device details shaped by the quality settings,
        // attributes as body, type, metrics, and getDuration as the timestamp.
        final EventPayload.EventPayloadBuilder builder = EventPayload.newBuilder()
                .deviceId(deviceInfo.getDeviceId(context))
                .withDeviceInfo(context, crashEventInfo.getQualitySettings())
                .body(crashEventInfo.getAttributes())
                .eventType(crashEventInfo.getType())
                .metrics(crashEventInfo.getMetrics())
                .timestamp(crashEventInfo.getDuration());
        // The built payload becomes the body of the event, alongside the device identifier, type,
        // uuid and snapshot.
        return new EventImpl(deviceInfo.getIdentifier(), crashEventInfo.getType(),
                crashEventInfo.getUuid(),
                builder.build(Collections.emptyMap(), Collections.emptySet()),
                crashEventInfo.getSnapshot());
    }

}
