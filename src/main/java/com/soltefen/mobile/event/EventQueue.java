/*
 * Buffers recorded events in memory and moves them, in size-limited batches, toward uploading or
 * to storage supplied by subclasses. EventInfos go into an EventSink and a cache, are turned into
 * events by createEvent, and land in an EventStore. A dispatcher calls nextEventsBulk or
 * nextDispatchBatch to move a batch into pendingEvents, then must call updateResultForDispatch
 * before asking again, since any non-empty pendingEvents makes the next request throw. flushEvents
 * and onApplicationTerminate drain the same store on other paths. Every mutation of the store,
 * cache and pending list here goes through queueLock with a 5 second tryLock, and a timeout or
 * interrupt skips the operation rather than blocking.
 */
package com.soltefen.mobile.event;

import android.util.Pair;

import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.tasks.LifecycleRegistry;
import com.soltefen.mobile.concurrency.MainThreadChecker;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.diagnostics.CollectionUtils;
import com.soltefen.mobile.diagnostics.InternalApi;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.event.model.BaseEvent;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventSink;
import com.soltefen.mobile.event.model.EventSizer;
import com.soltefen.mobile.event.model.EventStore;
import com.soltefen.mobile.event.model.SizeLimiterFactory;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.lifecycle.TaskCallback;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.monitor.PerformanceMonitor;
import com.soltefen.mobile.transmit.AgentInfos;
import com.soltefen.mobile.transmit.ServiceContext;
import com.soltefen.mobile.transmit.WorkRequest;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.transmit.config.UploadPolicy;
import com.soltefen.mobile.transmit.response.ConfigResponse;
import com.soltefen.mobile.viewstack.WindowTypeProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@InternalApi
public abstract class EventQueue<Event extends BaseEvent> implements EventSource {

    public static final String BATCH_SIZE_LIMIT_KEY = "eventsBatchSizeLimitBytes";
    public static final String MAX_DATA_SIZE_KEY = "maxDataSizeKBInEventsQueue";
    public static final String MAX_STORE_ACTION_SIZE_KEY = "maxStoreActionSizeKB";
    public static final Logger LOG = LogFactory.getLogger(EventQueue.class);
    /**
     * Paired with lockTimeUnit (seconds by default) for every tryLock in this class.
     */
    public static final int LOCK_TIMEOUT_SECONDS = 5;
    /**
     * dispatchState holds one of these three values: nextEventsBulk sets DISPATCH_PENDING and
     * nextDispatchBatch sets DISPATCH_DB. Only DISPATCH_PENDING makes a failed result return
     * unsent events to the store.
     */
    public static final int DISPATCH_NONE = 0;
    public static final int DISPATCH_PENDING = 1;
    public static final int DISPATCH_DB = 2;

    /**
     * Upper bound on how many events updateResultForDispatch pulls back from subclass storage
     * after a successful dispatch.
     */
    public static final int DEFAULT_FETCH_COUNT = 15;
    /**
     * Also the default maximum store action size in KB when the configuration omits it, giving 200
     * * 1024 = 204800 bytes.
     */
    public static final int DEFAULT_LIST_SIZE = 200;
    /**
     * Holds EventInfos that are not yet events. Every code path here that empties it first
     * converts each entry into the store, and does so under queueLock, except flushCurrentCache,
     * whose callers hold the lock.
     */
    public final List<EventInfo> currentCache = new ArrayList<>();
    /* over all events currently copied from queue to transmit (details for sent / unsent are not yet known) */
    public volatile List<Event> pendingEvents;
    public final EventStore<Event> eventStore;
    public final EventSink eventSink;
    public final LifecycleRegistry.ThreadChecker threadChecker;
    public final WindowTypeProvider appStateTracker;
    public final TaskScheduler taskExecutor;
    public final ServiceContext serviceContext;
    public final UploadPolicy uploadPolicy;
    public final PerformanceMonitor batchLimiter;
    public EventSizer<Event> batchSizer;
    public AgentInfos.AgentInfo agentInfo;
    public Lock queueLock;
    /**
     * Starts true and is set false by the first successful dispatch that sent more than zero
     * bytes; nothing in this class sets it back.
     */
    public boolean lightModeEnabled = true;
    public TimeUnit lockTimeUnit = TimeUnit.SECONDS;
    /**
     * When true, over-limit or backgrounded events are handed to storeEventsSync. When false,
     * checkQueueNotExceedMaxSize discards them instead.
     */
    public Boolean diskBackup = Boolean.TRUE;
    public int dispatchState = DISPATCH_NONE;
    /**
     * Limit on store plus sink data size. applyConfig replaces it with KB * 1000, so the default
     * of 1500 KB gives 1,500,000.
     */
    public int maxQueueSizeBytes = 1536000;
    public int maxStoreActionSizeBytes = 200 * 1024;
    /**
     * Sizes a collection by its element count rather than by bytes. getAllEvents polls the store
     * with it.
     */
    public EventSizer<Event> queueSizer = new EventSizer<Event>() {
        @Override
        public int sizeOf(Collection<Event> events) {
            return events.size();
        }
    };
    /**
     * Built from the 204800 default because field initializers run in declaration order.
     * applyConfig rebuilds it after changing maxStoreActionSizeBytes.
     */
    public EventSizer<Event> storeSizeLimiter = SizeLimiterFactory.create(maxStoreActionSizeBytes);
    public final TaskCallback lightModeSwitcher;

    public EventQueue(WindowTypeProvider appStateTracker,
                      EventStore<Event> eventStore,
                      UploadPolicy uploadPolicy,
                      EventSink eventSink,
                      ServiceContext serviceContext,
                      TaskScheduler taskExecutor,
                      AgentInfos.AgentInfo agentInfo,
                      PerformanceMonitor batchLimiter,
                      TaskCallback lightModeSwitcher) {
        this(appStateTracker, eventStore, uploadPolicy, eventSink, new ReentrantLock(),
                new MainThreadChecker(), serviceContext, taskExecutor, agentInfo, batchLimiter, lightModeSwitcher);
    }

    public EventQueue(WindowTypeProvider appStateTracker,
                      EventStore<Event> eventStore,
                      UploadPolicy uploadPolicy,
                      EventSink eventSink,
                      Lock queueLock,
                      LifecycleRegistry.ThreadChecker threadChecker,
                      ServiceContext serviceContext,
                      TaskScheduler taskExecutor,
                      AgentInfos.AgentInfo agentInfo,
                      PerformanceMonitor batchLimiter,
                      TaskCallback lightModeSwitcher) {
        this.eventStore = eventStore;
        this.uploadPolicy = uploadPolicy;
        this.eventSink = eventSink;
        this.appStateTracker = appStateTracker;
        this.queueLock = queueLock;
        this.threadChecker = threadChecker;
        this.serviceContext = serviceContext;
        this.taskExecutor = taskExecutor;
        this.agentInfo = agentInfo;
        this.pendingEvents = new ArrayList<>();
        this.batchLimiter = batchLimiter;
        this.lightModeSwitcher = lightModeSwitcher;
        // Batch byte limit used when draining or polling for upload, until applyConfig replaces
        // it.
        this.batchSizer = SizeLimiterFactory.create(424288);
    }

    /**
     * Collects everything available for an explicit flush: cached infos, the store, and whatever
     * fetchEvents returns. A null result means the lock was not obtained within the timeout or the
     * wait was interrupted. An empty list means there was nothing to send.
     */
    private List<Event> getAllEvents(final String dispatchId) {
        final List<Event> events = new ArrayList<>();
        boolean success = false;
        try {
            success = queueLock.tryLock(LOCK_TIMEOUT_SECONDS, lockTimeUnit);
            if (success) {
                // The infos are added to the sink and converted into the store before the cache is
                // cleared, so the poll below already sees them.
                eventSink.addAll(currentCache);
                addToQueue(currentCache);
                currentCache.clear();
                events.addAll(eventStore.poll(queueSizer));
                // Integer.MAX_VALUE asks the subclass for every stored event at once; a null reply
                // is tolerated.
                Collection<Event> cachedPendingEvents = fetchEvents(dispatchId, Integer.MAX_VALUE);

                if (cachedPendingEvents != null) {
                    events.addAll(cachedPendingEvents);
                }
            } else {
                return null;
            }
        } catch (InterruptedException ex) {
            LOG.log('w', "failed acquiring for method getAllEvents - queue exceed max size, operation skipped");
            return null;
        } finally {
            if (success) {
                queueLock.unlock();
            }
        }
        return events;
    }

    /**
     * Add the events to the queue.
     */
    private void addToQueue(Collection<EventInfo> events) {
        // An event the store refuses is only logged. Because callers clear the cache afterwards,
        // that event is not kept anywhere else by this class.
        for (EventInfo event : events) {
            final boolean stored = eventStore.offer(createEvent(event));
            if (!stored) {
                LOG.log('w', "Failed inserting event to queue, it might be due to capacity restrictions");
            }
        }
    }

    private void checkQueueNotExceedMaxSize(EventSizer<Event> batchSizer) {
        // The trim is skipped on the UI thread so that it never waits on the lock or storage
        // there. It runs again the next time an add or a failed flush finds the store over the
        // limit.
        if (threadChecker.isUiThread()) {
            LOG.log('w', "Decreasing queue size is delayed as the current operation runs on UI thread");
            return;
        }
        boolean success = false;
        try {
            success = queueLock.tryLock(LOCK_TIMEOUT_SECONDS, lockTimeUnit);
            if (success) {
                LOG.log('w', "Current event queue size is higher then the max %d size allowed, removing several events",
                        maxQueueSizeBytes);
                if (diskBackup) {
                    // backup part of the queue to database to decrease space in the queue
                    List<Event> batch = new ArrayList<>();
                    // The sizer decides how much to drain. addEvent and flushEvents pass
                    // storeSizeLimiter, so roughly maxStoreActionSizeBytes per call.
                    eventStore.drainTo(batch, batchSizer);
                    LOG.log('d', "Saving %d events to database as an attempt to decrease queue size",
                            batch.size());
                    storeEventsSync(batch);
                } else {
                    LOG.log('w', "Events are not allowed to be stored in db, events will be deleted");
                    // Without disk backup, the same sizer-bounded portion is dropped instead of
                    // stored.
                    eventStore.discard(batchSizer);
                }
            }
        } catch (InterruptedException ex) {
            LOG.log('w', "failed acquiring for method checkQueueNotExceedMaxSize, operation skipped");
        } finally {
            if (success) {
                queueLock.unlock();
            }
        }
    }

    @ApiInternal
    public void setMaxQueueSize(int sizeInBytes) {
        // Takes effect on the next size check. applyConfig overwrites it with its own KB * 1000
        // value.
        this.maxQueueSizeBytes = sizeInBytes;
    }

    @ApiInternal
    public void setBatchSizer(EventSizer<Event> batchSizer) {
        this.batchSizer = batchSizer;
    }

    @Override
    public void addEvent(EventInfo event) {
        // The elapsed time is recorded before the event is reset and added to the sink.
        batchLimiter.accumulateSnapshotDuration(event.getElapsedTime());
        EventInfo.reset(event);
        eventSink.add(event);
        // Example: store 1,400,000 plus sink 150,000 is 1,550,000, above 1,500,000, so the cache
        // is moved into the store under the lock.
        if (getTotalQueueSize() > maxQueueSizeBytes) {
            boolean success = false;
            try {
                success = queueLock.tryLock(LOCK_TIMEOUT_SECONDS, lockTimeUnit);
                if (success) {
                    // Encapsulate these two operations into a single atomic operation
                    eventSink.addAll(currentCache);
                    addToQueue(currentCache);
                    currentCache.clear();
                } else {
                    // On lock timeout the whole size handling is skipped. On interrupt, execution
                    // falls through to the store-size check below.
                    return;
                }
            } catch (InterruptedException ex) {
                LOG.log('w', "failed acquiring for method addEvent - queue exceed max size, operation skipped");
            } finally {
                if (success) {
                    queueLock.unlock();
                }
            }

            // Only the store's own data size is compared here. If the move left the store under
            // the limit, no backup or discard is needed.
            if (eventStore.getDataSize() < maxQueueSizeBytes) {
                LOG.log('i',
                        "events queue size is back to %d permitted size after sync operation no need to perform data backup at this point",
                        eventStore.size());
                return;
            } else {
                checkQueueNotExceedMaxSize(storeSizeLimiter);
            }
        }
    }

    @Override
    public void applyConfig(Configuration2 configuration) {
        // Defaults keep disk backup on, and a missing size key gives 1500 KB.
        diskBackup = configuration.getValue("diskBackup", Boolean.TRUE);
        int sizeInKb = configuration.getValue(MAX_DATA_SIZE_KEY, 1500);
        // KB is multiplied by 1000 here, but by 1024 for the store action size just below.
        maxQueueSizeBytes = sizeInKb * 1000;

        sizeInKb = configuration.getValue(MAX_STORE_ACTION_SIZE_KEY, DEFAULT_LIST_SIZE);
        maxStoreActionSizeBytes = sizeInKb * 1024;

        boolean hasSize = configuration.contains(BATCH_SIZE_LIMIT_KEY);
        // contains is checked first, so a configuration without the key always gets the fixed
        // 424288 limit.
        batchSizer = SizeLimiterFactory.create(hasSize ? configuration.getValue(BATCH_SIZE_LIMIT_KEY, 424288) : 424288);
        // Rebuilt after maxStoreActionSizeBytes is updated, so the limiter matches the new value.
        storeSizeLimiter = SizeLimiterFactory.create(maxStoreActionSizeBytes);
    }

    @Override
    public void flushEvents(String dispatchId, Glassbox.ActionCallback callback) {
        try {
            // The flush runs on the scheduler in FlushEvents mode. Every outcome inside it,
            // including thrown exceptions, is reported through the callback exactly once.
            taskExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        List events = EventQueue.this.getAllEvents(dispatchId);
                        // A null list means the lock could not be taken, so the flush fails rather
                        // than waiting.
                        if (events == null) {
                            callback.onFailure(new GlassboxRecordingException("Processing other events.."));
                            return;
                        }
                        if (events.isEmpty()) {
                            callback.onSuccess();
                            return;
                        }
                        // The priority comes from the subclass: 5 when isPriorityFlush is true,
                        // otherwise 0.
                        final WorkRequest work = new WorkRequest(isPriorityFlush() ? 5 : 0, events);
                        ConfigResponse response = serviceContext.execute(work, agentInfo);
                        if (!response.isSuccessful()) {
                            LOG.log('e', "Flush event failed, about to resubmit events to queue");
                            // On a failed upload, everything collected, including what
                            // getAllEvents pulled from subclass storage, goes back into the
                            // in-memory store. The store may then exceed its limit, which the
                            // check below trims.
                            EventQueue.this.reinsertEvents(events);

                            if (eventStore.getDataSize() > maxQueueSizeBytes) {
                                LOG.log('w',
                                        "After failed flush events events queue size is %d which is greater then %d. about to handle queue size capacity restrictions",
                                        eventStore.getDataSize(), maxQueueSizeBytes);
                                EventQueue.this.checkQueueNotExceedMaxSize(storeSizeLimiter);
                            }
                        }
                        if (response.isSuccessful()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(new GlassboxRecordingException(response.getErrorMessage()));
                        }
                    } catch (Exception e) {
                        // Also catches exceptions from the callback's own onSuccess, which then
                        // receives onFailure as well.
                        callback.onFailure(e);
                    }
                }

            }, TaskScheduler.ExecutionMode.FlushEvents, false, 0);
        } catch (TaskScheduledException e) {
            // Thrown when scheduling is rejected, before the runnable starts; the failure is
            // reported on the calling thread.
            callback.onFailure(e);
        }
    }

    /*
     * This method sends the events to transmit when the Application is terminated.
     */
    @Override
    public void onApplicationTerminate(EventInfo eventInfo) {
        boolean success = false;
        try {
            // On lock timeout nothing is sent at termination; only a debug line is logged.
            success = queueLock.tryLock(LOCK_TIMEOUT_SECONDS, lockTimeUnit);
            if (success) {
                flushCurrentCache();
                LOG.log('d', "On onApplicationTerminate crashEventInfo=%s eventsQueue=%s, currentCache=%s",
                        eventInfo, eventStore, pendingEvents);
                // Captured before polling, so sendEvents learns whether the store had events even
                // if the poll removed them all.
                final boolean hasEvents = !eventStore.isEmpty();
                List<Event> batch = eventStore.poll(batchSizer);
                // Events already handed out for dispatch but not yet confirmed are included, while
                // pendingEvents itself is left unchanged.
                batch.addAll(pendingEvents);
                sendEvents(batch, eventInfo, hasEvents);
            } else {
                LOG.log('d', "Stop onApplicationTerminate for crash event info=%s", eventInfo);
            }
        } catch (InterruptedException ex) {
            LOG.log('w',
                    "failed acquiring for method updateResultForDispatch, operation skipped, currentCache will be cleaned");
        } finally {
            if (success) {
                queueLock.unlock();
            }
        }
    }

    /**
     * Called with queueLock held. queueWasNotEmpty reflects the store before the batch was polled.
     */
    public abstract void sendEvents(List<Event> batch, EventInfo crashEventInfo, boolean queueWasNotEmpty);

    /*
     * This method sends the events back to the queue
     */
    @Override
    public void updateResultForDispatch(boolean dispatchSucceeded,
                                        int eventsUploaded,
                                        int bytesSent) {
        boolean success = false;
        try {
            success = queueLock.tryLock(LOCK_TIMEOUT_SECONDS, lockTimeUnit);
            if (success) {
                // With nothing pending the method returns early, but the finally block still
                // settles state and unlocks.
                if (pendingEvents.size() == 0) {
                    LOG.log('w', "updateResultForDispatch for this time isn't expected as currentCache is null");
                    return;
                }
                final int eventsCount = pendingEvents.size();
                if (dispatchSucceeded) {
                    batchLimiter.accumulateNetworkBits(bytesSent);
                    if (lightModeEnabled && bytesSent > 0) {
                        // this switch being performed once after the first upload until app terminates
                        lightModeEnabled = false;
                        // in case current device is healthy we do not switch to light mode
                        if (!batchLimiter.isDeviceHealthy()) {
                            LOG.log('d', "switch into light mode");
                            lightModeSwitcher.run();
                        }
                    }

                    // New events are pulled from subclass storage only when the data leaves room
                    // for one store action. Example: 1,500,000 - 204,800 = 1,295,200 bytes.
                    if (getTotalQueueSize() < maxQueueSizeBytes - maxStoreActionSizeBytes) {
                        // take more events from store to the queue
                        Collection<Event> unhandledEvents =
                                fetchEvents(getDispatchId(), DEFAULT_FETCH_COUNT);
                        if (!CollectionUtils.isEmpty(unhandledEvents)) {
                            reinsertEvents(unhandledEvents);
                        }
                    }
                }

                // A failure after a database-batch dispatch (DISPATCH_DB) does not return events
                // here; only a bulk dispatch does.
                if (!dispatchSucceeded && DISPATCH_PENDING == dispatchState) {
                    LOG.log('w',
                            "only %d events out of %d where handled successfully, marking events as failures",
                            eventsUploaded, eventsCount);

                    // Events from index eventsUploaded onward are the unsent ones. Example: 10
                    // pending with 4 uploaded returns the 6 at indices 4 to 9. eventsUploaded must
                    // be between 0 and the pending count, or subList throws.
                    if (!eventStore.addAll(pendingEvents.subList(eventsUploaded, eventsCount))) {
                        LOG.log('w', "Failed setting event as failures");
                    }

                    // While backgrounded with disk backup on, one batchSizer-bounded batch is
                    // polled from the store and handed to storeEventsSync.
                    if (diskBackup &&
                            appStateTracker.getWindowType() == WindowTypeProvider.WindowType.Background) { // save events to db once application is on background
                        LOG.log('d', "Application is on background, this is a good time to save events to database");
                        List<Event> batch = eventStore.poll(batchSizer);
                        storeEventsSync(batch);
                    }
                }
            }
        } catch (InterruptedException ex) {
            LOG.log('w',
                    "failed acquiring for method updateResultForDispatch, operation skipped, currentCache will be cleaned");
            // Returning from the catch still runs the finally, which takes the no-lock branch and
            // re-adds unsent events.
            return;
        } finally {
            // Pending is always settled, even on interrupt or early return, so the next bulk call
            // is never blocked by a stale dispatch. Without the lock, the unsent events go back to
            // the (synchronized) store and pending is replaced instead of cleared in place.
            if (success) {
                pendingEvents.clear();
            } else {
                if (!dispatchSucceeded && DISPATCH_PENDING == dispatchState) {
                    eventStore.addAll(pendingEvents.subList(eventsUploaded, pendingEvents.size()));
                }
                pendingEvents = new ArrayList<>();
            }
            // Runs on a successful dispatch whether or not the lock was obtained.
            if (dispatchSucceeded) {
                this.onQueueReset();
            }
            if (success) {
                queueLock.unlock();
            }
        }
    }

    /**
     * Moves the next batch of queued events to the pending dispatch list.
     *
     * @return list of events.
     */
    @Override
    public List<? extends Event> nextEventsBulk() throws IllegalStateException {
        boolean success = false;
        try {
            // The state is set before locking, so it changes even when the lock is not obtained
            // and null is returned.
            dispatchState = DISPATCH_PENDING;
            success = queueLock.tryLock(LOCK_TIMEOUT_SECONDS, lockTimeUnit);
            if (success) {
                // A previous batch must be settled through updateResultForDispatch first;
                // otherwise this throws while holding the lock, which the finally releases.
                if (hasPendingDispatch()) {
                    throw new IllegalStateException(String
                            .format("Can't provide new events as the following sequence of events is pending dispatch results. sequence: %s",
                                    getPendingDescription()));
                }

                if (uploadPolicy.isUploadAllowed()) {
                    flushCurrentCache();
                    eventStore.drainTo(pendingEvents, batchSizer);
                    // The live pendingEvents list is returned, not a copy. updateResultForDispatch
                    // later clears this same list, or replaces it when the lock times out.
                    return pendingEvents;
                }

                LOG.log('d',
                        "Uploading data is not allowed at this point, Wifi upload restrictions");
            }
        } catch (InterruptedException ex) {
            LOG.log('w',
                    "failed acquiring for method nextEventsBulk, operation skipped");
            // After an interrupt, the current pending list is returned as is, which may be empty.
            return pendingEvents;
        } finally {
            if (success) {
                queueLock.unlock();
            }
        }
        // Reached on lock timeout or when upload is not allowed; callers must handle null.
        return null;
    }

    @Override
    public Pair<String,List<Integer>> nextDispatchBatch() throws IllegalStateException {
        boolean success = false;
        try {
            // Marks the batch as database-backed, so a failed result will not return events to the
            // store.
            dispatchState = DISPATCH_DB;
            success = queueLock.tryLock(LOCK_TIMEOUT_SECONDS, lockTimeUnit);
            if (!success) {
                return null;
            }
            if (hasPendingDispatch()) {
                throw new IllegalStateException(String
                        .format("Can't provide new events as %s still pending dispatch results", pendingEvents));
            }
            if (uploadPolicy.isUploadAllowed()) {
                flushCurrentCache();
                eventStore.drainTo(pendingEvents, batchSizer);
                // pendingEvents is filled before the subclass builds the batch description. If
                // prepareBatch throws, those events stay pending until updateResultForDispatch
                // settles them.
                return prepareBatch(pendingEvents);
            }
            LOG.log('d',
                    "Uploading data is not allowed at this point, Wifi upload restrictions");
            return null;
        } catch (InterruptedException ex) {
            LOG.log('w',
                    "failed acquiring for method nextEventsBulk, operation skipped");
            return null;
        } finally {
            if (success) {
                queueLock.unlock();
            }
        }
    }

    @Override
    public Collection<Integer> getResultCodes() {
        return Configuration2.RESULT_CODES;
    }

    public Iterable<Event> getEventsIterable() {
        // Returns the store object itself, so iteration sees live contents without taking
        // queueLock.
        return eventStore;
    }

    public abstract Pair<String,List<Integer>> prepareBatch(List<Event> batch);

    public abstract Collection<Event> fetchEvents(String dispatchId, int count);

    public abstract int storeEventsSync(List<Event> events);

    public abstract String getDispatchId();

    public abstract void onQueueReset();

    public abstract Event createEvent(EventInfo eventInfo);

    private String getPendingDescription() {
        StringBuilder builder = new StringBuilder();
        for (Event pendingEvent : pendingEvents) {
            builder.append(pendingEvent.getDescription()).append(" ");
        }
        return builder.toString();
    }

    private boolean hasPendingDispatch() {
        // Any pending event at all counts as an unsettled dispatch.
        return pendingEvents.size() > 0;
    }

    private int getTotalQueueSize() {
        // The store's data size is added to the sink's size() in the same sum.
        return eventStore.getDataSize() + eventSink.size();
    }

    public boolean reinsertEvents(Iterable<Event> events) {
        // Takes no lock itself. updateResultForDispatch calls it under the lock, while the flush
        // failure path calls it without.
        return eventStore.addAll(events);
    }

    public void flushCurrentCache() {
        try {
            // Takes no lock itself; the shown callers hold queueLock. The infos leave the sink
            // before being converted into the store.
            eventSink.removeAll(currentCache);
            // add any cached events to the queue
            addToQueue(currentCache);
        } finally {
            // The cache is cleared even if conversion throws, so a failing entry is not retried.
            currentCache.clear();
        }
    }

}
