/*
 * A database-backed event queue: it persists events, reads them back in session-scoped batches
 * that are deleted as they are read, and prepares those batches for sending. storeEventsSync
 * writes events and sets hasMore, and fetchEvents reads and removes up to a batch of them.
 * prepareBatch records the synced ids in pendingIds for nextDispatchBatch to hand out until
 * onQueueReset clears them. applyConfig re-reads snapshot, CPU-metric and batch-reporting
 * settings, may schedule a DatabaseCrawlingTask, and recreates the database. createEvent and
 * sendEvents turn an EventInfo into a payload event and pass the list to the batch writer. onEvent
 * keeps the session id and user agent current.
 */
package com.soltefen.mobile.event;

import android.content.Context;
import android.util.Pair;

import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.viewstack.WindowTypeProvider;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.diagnostics.CollectionUtils;
import com.soltefen.mobile.diagnostics.HashUtils;
import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.event.model.EventImpl;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventSink;
import com.soltefen.mobile.event.model.EventStore;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.lifecycle.MaskingRule;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.lifecycle.TaskCallback;
import com.soltefen.mobile.lifecycle.TaskFactory;
import com.soltefen.mobile.monitor.PerformanceMonitor;
import com.soltefen.mobile.x.payload.EventPayload;
import com.soltefen.mobile.payload.session.SessionInfo;
import com.soltefen.mobile.transmit.ServiceContext;
import com.soltefen.mobile.transmit.config.UploadPolicy;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.transmit.AgentInfos;
import com.soltefen.mobile.storage.BatchEventQueue;
import com.soltefen.mobile.storage.DatabaseCrawlingTask;
import com.soltefen.mobile.storage.EventDatabase;
import com.soltefen.mobile.storage.EventDatabaseFactory;
import com.soltefen.mobile.tasks.LifecycleRegistry;
import com.soltefen.mobile.tasks.TaskScheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Event queue that persists batches of events into a local database and hands them over for sending.
 */
public final class EventBatchQueue extends EventQueue<Event> implements
        BatchEventQueue<Event>, Listeners.SessionListener {

    public String sessionId;
    public final Context context;


    public final TaskFactory batchWriter;
    public final FeatureFlags featureFlags;
    /**
     * Metric names to omit from payloads. Rebuilt on each applyConfig and passed to the payload
     * builder in createEvent.
     */
    public final Collection<String> disabledMetrics = new HashSet<>();
    public EventDatabase eventDatabase;
    public String userAgent;
    /**
     * Ids filled by eventDatabase.syncBatch in prepareBatch. The same list object is returned
     * inside the batch pair, so clearing it also empties any pair already handed out.
     */
    public final List<Integer> pendingIds = new ArrayList<>();
    public String lastSessionId = null;
    @ApiInternal
    public boolean hasMore;
    public boolean batchReporting = false;
    /**
     * Returned by prepareBatch for an empty list, in place of a session id and synced ids.
     */
    public static final Pair<String,List<Integer>> EMPTY_RESULT = Pair.create("NOOP",
            Collections.<Integer>emptyList());

    @ApiInternal
    public EventBatchQueue(Context context,
                           WindowTypeProvider typeProvider,
                           EventStore<Event> eventStore,
                           UploadPolicy uploadPolicy,
                           EventSink eventSink,
                           LifecycleRegistry.ThreadChecker threadChecker,
                           TaskFactory batchWriter,
                           TaskScheduler executor,
                           ServiceContext service,
                           AgentInfos.AgentInfo info,
                           EventDatabase database,
                           FeatureFlags flags,
                           PerformanceMonitor performanceMonitor,
                           TaskCallback callback,
                           boolean batchReporting){
        super(typeProvider,eventStore,uploadPolicy,eventSink,new ReentrantLock(),threadChecker,service,executor,info,performanceMonitor,callback);
        this.batchWriter = batchWriter;
        this.context = context;
        featureFlags = flags;
        eventDatabase = database;
        this.batchReporting = batchReporting;
    }

    public EventBatchQueue(Context context,
                           WindowTypeProvider typeProvider,
                           EventStore<Event> eventStore,
                           UploadPolicy uploadPolicy,
                           EventSink eventSink,
                           TaskFactory batchWriter,
                           TaskScheduler executor,
                           AgentInfos.AgentInfo info,
                           FeatureFlags flags,
                           PerformanceMonitor performanceMonitor,
                           TaskCallback callback,
                           ServiceContext service){
        // This constructor leaves eventDatabase unset, so applyConfig must run before any call
        // that touches the database.
        super(typeProvider,eventStore,uploadPolicy,eventSink,service,executor,info,performanceMonitor,callback);
        this.batchWriter = batchWriter;
        this.context = context;
        featureFlags = flags;
    }


    /**
     * Query and delete happen together, so fetched events are removed from storage and are not
     * returned again. In fast mode a false hasMore skips the database entirely. For example, with
     * maxEvents 50, a result of 50 sets hasMore so the next fast call queries again, while a
     * result of 30 clears it.
     */
    private Collection<Event> queryEvents(String sessionId, int maxEvents, boolean fast) {
        if (fast && !hasMore) {
            return Collections.emptyList();
        }
        Collection<Event> recents = eventDatabase.query(sessionId, maxEvents);
        if(!CollectionUtils.isEmpty(recents)){
            eventDatabase.delete(recents);
        }
        if(fast){
            hasMore = !CollectionUtils.isEmpty(recents) && recents.size() == maxEvents;
        }
        return recents;

    }

    private String extractSessionId(List<Event> events) {
        return !events.isEmpty() ? events.get(0)
                .getSessionId() : null;
    }

    private Map<String, Object> buildAttributes(EventInfo eventInfo) {
        Map<String, Object> attributes = new HashMap<>();
        int orientation = eventInfo.getPosition();
        attributes.put("orientation", HashUtils.orientationToString(orientation));
        return attributes;
    }


    @Override
    public int storeEventsSync(List<Event> events) {
        // Any positive insert count sets hasMore, so the next fast fetch reads the database
        // instead of returning empty.
        int count = eventDatabase.insert(events);
        LOG.log('d' ,"%d events were persisted", count);
        hasMore = count > 0;
        return count;
    }

    /**
     * Queries events for the given sessionId.
     *
     * @param sessionId in which the events are grouped by
     * @param batchSize the max amount of events to fetch
     * @return events which satisfies a query criteria (predefined session id and limit = batch size)
     */
    @Override
    public Collection<Event> fetchEvents(String sessionId,
                                         int batchSize) {

        // A batchSize of Integer.MAX_VALUE means a full drain: it queries regardless of hasMore
        // and leaves hasMore unchanged. Any smaller size uses the fast path.
        return queryEvents(sessionId, batchSize, batchSize != Integer.MAX_VALUE);
    }

    @Override
    public void onEvent(AgentContext context) {
        SessionInfo sessionInfo = (SessionInfo) context.getService(22);
        sessionId = sessionInfo.getSessionId();
        // Refreshes the session id and user agent from the context's services. Events created
        // afterwards carry this user agent as their device id.
        userAgent = sessionInfo.getUserAgent((Context)context.getService(6));
    }

    /**
     * Applies new Configuration once settings is Received
     *
     * @param configuration new configuration
     */
    @Override
    public void applyConfig(Configuration2 configuration) {
        super.applyConfig(configuration);
        boolean shouldSendSnapshot = configuration.getOrDefault(
                "takeSnapshot",
                Boolean.TRUE);
        // With snapshots disabled, it flushes the cache, resets the batch id counter, and strips
        // model data from every queued event.
        if (!shouldSendSnapshot) {
            flushCurrentCache();
            EventImpl.resetBatchId();
            for(Event event : getEventsIterable()){
                event.clearModelData();
                event.flush();
            }
        }
        // Cleared first, so turning CPU monitoring back on removes "cpu" from the list again.
        disabledMetrics.clear();
        boolean cpuMetrics = configuration.getOrDefault(
                "monitorMetrics.cpu",
                Boolean.TRUE);
        if(!cpuMetrics){
            disabledMetrics.add("cpu");
        }
        if (diskBackup) {
            try {
                LOG.log('i' ,"disk backup is permitted. preceding with database crawling task.");
                // Schedules the crawl to run with no delay. A scheduling failure is only logged,
                // and the rest of the config is still applied.
                taskExecutor.schedule(new DatabaseCrawlingTask(this, context),
                        TaskScheduler.ExecutionMode.Custom,
                        false,
                        0L);
            } catch (TaskScheduledException e) {
                LOG.log('e' ,"failed performing database crawling task",e);
            }
        }
        // Feature flags override the batchReporting value given to the constructor. After this,
        // both isBatchReporting and isReportingEnabled report the flag.
        batchReporting = this.featureFlags.isEnabled(SampleFeature.batchReporting);
        // Builds a fresh database from the factory on every config, replacing the one given to the
        // constructor.
        eventDatabase = new EventDatabaseFactory(context).create();
    }


    /**
     * Get relevant events and send them.
     */
    @Override
    public void sendEvents(List<Event> events, EventInfo info,
                           boolean force) {
        //add the latest event
        events.add(createEvent(info));
        batchWriter.createCallback(events, force)
                .run();
    }

    @Override
    public boolean enqueueEvents(Iterable<Event> iterable) {
        boolean persisted = reinsertEvents(iterable);
        if (!persisted) {
            // The size in this log is read through a Collection cast, so the iterable passed in is
            // expected to be a Collection.
            LOG.log('e' ,"Failed adding chunk of %d events into the event queue",
                    ((Collection<Event>)iterable).size());
        }
        return persisted;
    }

    @Override
    public Pair<String,List<Integer>> prepareBatch(List<Event> events) {
        // Cleared before the empty check, so even an empty batch leaves no stale ids behind for
        // nextDispatchBatch.
        pendingIds.clear();
        if(events.isEmpty()){
            return EMPTY_RESULT;
        }
        eventDatabase.syncBatch(events,pendingIds);

        // The batch's session id comes from its first event. A first event without a session id
        // aborts with an IllegalStateException, after the sync has already run.
        lastSessionId = extractSessionId(events);
        if (lastSessionId == null) {
            throw new IllegalStateException("Unexpected state batch with no session id");
        }
        LOG.log('d' ,"Synced batch for session %s of ids %s to db",
                lastSessionId,
                pendingIds);
        return Pair.create(lastSessionId, pendingIds);
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean isBatchReporting() {
        return batchReporting;
    }

    @Override
    public Pair<String, List<Integer>> nextDispatchBatch() throws IllegalStateException {
        // While ids from the last prepareBatch are still pending, the same session and ids are
        // returned again. Only when the list is empty does the superclass decide the next batch.
        if(!pendingIds.isEmpty()){
            return Pair.create(lastSessionId,pendingIds);
        }
        return super.nextDispatchBatch();
    }

    /**
     * @param info {@link EventInfo}
     * @return created event
     */
    @Override
    public Event createEvent(EventInfo info) {
        EventPayload.EventPayloadBuilder builder = EventPayload.newBuilder()
                .deviceId(userAgent)
                .withDeviceInfo(context,
                                info.getQualitySettings())
                .body(info.getAttributes())
                .eventType(info.getType())
                .extraInfo(info.getPageMetadata())
                .metrics(info.getMetrics())
                .visibleComponents(info.getSelectors())
                .struggle(info.getStruggle())
                .segment(info.getViewName())
                .restricted(MaskingRule.isAnalyticsOrStrict(info.getFlags()) || info.isHandled())
                .timestamp(info.getDuration());
        return new EventImpl(info.getEventName(),
                info.getType(),
                info.getUuid(),
                builder.build(buildAttributes(info),
                        disabledMetrics),
                info.getSnapshot());
    }


    /**
     * @return whether batch reporting is enabled
     */
    @Override
    public boolean isReportingEnabled() {
        return batchReporting;
    }

    @Override
    public void onCrawlingFailure() {
        LOG.log('w' ,"onCrawlingFailure");
    }

    @Override
    public void onStop() {

    }

    /**
     * @return the sessionId used in the current batch
     */
    @Override
    public String getDispatchId() {
        // Returns the session from onEvent, which can differ from lastSessionId, the session of
        // the most recently prepared batch.
        return sessionId;
    }

    @Override
    public void onQueueReset() {
        // Drops pending ids so the next nextDispatchBatch falls back to the superclass.
        pendingIds.clear();
    }

}
