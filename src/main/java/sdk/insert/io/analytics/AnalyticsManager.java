/*
 * Routes analytics events from trackers into two submission pipelines owned by a lazily created
 * singleton. dispatch passes each event to handleEvent, which sends events marked immediate to a
 * one-event-per-list pipeline and buffers the rest into batches. A batch is released by a timer,
 * by a count of events, by the app going to the background or by signalFlush. The batch pipeline
 * also updates SessionStore and fills in missing visitor and account ids. The static flush
 * settings and configChanged, guarded by LOCK, decide when that pipeline is torn down and rebuilt.
 */
package sdk.insert.io.analytics;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import sdk.insert.io.Insert;
import sdk.insert.io.actions.InsertAction;
import sdk.insert.io.submit.DataSubmitter;
import sdk.insert.io.events.EventsManager;
import sdk.insert.io.events.InsertEvent;
import sdk.insert.io.session.manager.InsertSessionManager;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.rx.ErrorConsumer;
import sdk.insert.io.rx.callback.LambdaResourceSubscriber;
import sdk.insert.io.utilities.SessionStore;

public final class AnalyticsManager {

    private final static Object LOCK = new Object();
    private static volatile AnalyticsManager instance = null;

    /**
     * Static, so shared by the singleton; by default a timer releases a batch every 30 seconds and
     * every 10th buffered event releases one too.
     */
    private static int flushIntervalSeconds = 30;
    private static int batchSize = 10;

    /**
     * Set when the flush settings change or when the SDK finishes initializing; subscribeBuffer
     * clears it as it rebuilds.
     */
    private static volatile AtomicBoolean configChanged = new AtomicBoolean(false);

    private final DataSubmitter bufferStream;
    private final DataSubmitter immediateStream;

    private volatile io.reactivex.subjects.PublishSubject<JSONObject> bufferSubject;
    private volatile io.reactivex.subjects.PublishSubject<JSONObject> immediateSubject;
    private io.reactivex.subjects.PublishSubject<Boolean> flushSignal;
    private io.reactivex.subjects.BehaviorSubject<Boolean> rebuildSignal;

    /**
     * Null only until the first subscribeBuffer call, which is how that call knows there is no old
     * pipeline to end.
     */
    private io.reactivex.disposables.Disposable subscription = null;

    private AnalyticsManager() {
        this.bufferStream = new DataSubmitter("buffer");
        this.immediateStream = new DataSubmitter("immediate");

        this.bufferSubject = io.reactivex.subjects.PublishSubject.create();
        this.immediateSubject = io.reactivex.subjects.PublishSubject.create();
        this.flushSignal = io.reactivex.subjects.PublishSubject.create();

        synchronized (LOCK) {
            subscribeBuffer();
            subscribeImmediate();
        }
    }

    private Observable intervalTimer(long seconds) {
        return Observable.interval(seconds, TimeUnit.SECONDS);
    }

    // Lets through only every batchSize-th item of the source
    private <T> Observable<T> everyNth(Observable<T> source) {
        return source.filter(new Predicate<T>() {
            // Lives in this filter instance, so each pipeline build starts at zero; it is not
            // reset when another trigger releases a batch, so with batchSize 10, a timer flush
            // after 4 events means the count flush comes 6 events later.
            private int count = 0;

            @Override
            public boolean test(T e) {
                count++;
                if (count == batchSize) {
                    count = 0;
                    return true;
                }
                return false;
            }
        });
    }

    public static synchronized AnalyticsManager getInstance() {
        if(instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public static sdk.insert.io.analytics.Tracker tracker(JSONObject data) {
        return new sdk.insert.io.analytics.Tracker(data);
    }

    public static sdk.insert.io.analytics.Tracker tracker(Stamped action) {
        return new sdk.insert.io.analytics.Tracker(action);
    }

    public static void send(EventType event, Stamped action) {
        new sdk.insert.io.analytics.Tracker(action).track(event.getValue(), null, null);
    }

    /**
     * Runs on the dispatching thread. A sendMode key, set by toJson or carried in payload or extra
     * data, is removed so it is never submitted; only the value immediate skips the buffer,
     * storeEndpoint and the batch pipeline's SessionStore handlers.
     */
    private void handleEvent(AnalyticsEvent event) {
        JSONObject json = event.toJson();
        InsertLogger.d("Analytics: " + json.toString());
        String sendMode = "buffer";
        try {
            if(json.has("sendMode")) {
                sendMode = json.getString("sendMode");
                json.remove("sendMode");
            }
        } catch (JSONException e) {
            InsertLogger.d(e, e.getMessage());
        }
        if (sendMode.equals("immediate"))
            getImmediateSubject().onNext(json);
        else {
            storeEndpoint(json);
            bufferSubject.onNext(json);
        }
    }

    public static sdk.insert.io.analytics.Tracker newTracker() {
        return new sdk.insert.io.analytics.Tracker();
    }

    /**
     * If either field fails to parse, event stays null or insertId stays -1 and nothing is marked.
     */
    private void handleDismissed(JSONObject data) {
        if(data != null && data.has("event") && data.has("insertId")) {
            String event = null;
            int insertId = -1;
            try {
                event = data.getString("event");
                insertId = data.getInt("insertId");
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }

            if(event != null && event.equals(EventType.INSERT_DISMISSED.getValue()) && insertId != -1) {
                SessionStore.markInsertDismissed(String.valueOf(insertId));
            }
        }
    }

    /**
     * An APP_SCREEN_LEFT event with screenId 5 calls onScreenLeft(5); a screenId of -1 counts as
     * absent.
     */
    private void handleScreenLeft(JSONObject data) {
        if(data != null && data.has("event") && data.has("screenId")) {
            String event = null;
            int screenId = -1;
            try {
                screenId = data.getInt("screenId");
                event = data.getString("event");
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }

            if(event != null && event.equals(EventType.APP_SCREEN_LEFT.getValue()) && screenId != -1) {
                SessionStore.onScreenLeft(screenId);
            }
        }
    }

    /**
     * Records the URL (null if it cannot be read) only when present, then stores every buffered
     * event in SessionStore either way.
     */
    private void storeEndpoint(JSONObject data) {
        if(data != null && data.has("external_endpoint_url")) {
            String url = null;
            try {
                url = data.getString("external_endpoint_url");
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
            SessionStore.setExternalEndpointUrl(url);
        }
        SessionStore.storeEvent(data);
    }

    private synchronized io.reactivex.subjects.PublishSubject<JSONObject> getImmediateSubject() {
        return immediateSubject;
    }

    /**
     * getAndSet clears the flag in the same step, so a repeat call with no new change and an
     * existing pipeline does nothing.
     */
    private void subscribeBuffer() {
        synchronized (LOCK) {
            if ((configChanged.getAndSet(false) || subscription == null)) {
                if (subscription != null) {
                    // The old pipeline's source is ended, so it submits the events it still holds
                    // and stops; two batch pipelines never drain the same subject.
                    rebuildSignal.onNext(true);
                }
                // A fresh signal per build, so ending this pipeline later cannot end a newer one.
                rebuildSignal = io.reactivex.subjects.BehaviorSubject.create();
                // Order: SessionStore side effects on each event, id enrichment, batching, then
                // dropping empty batches such as a timer tick with nothing buffered.
                subscription = bufferSubject.takeUntil(rebuildSignal).filter(new Predicate<JSONObject>() {

                    @Override
                    public boolean test(JSONObject data) {
                        handleDismissed(data);
                        handleScreenLeft(data);
                        handleSessionEnd(data);
                        // Always true; this filter exists only for its side effects.
                        return true;
                    }
                }).map(enricher()).compose(this.<JSONObject>batchTransformer()).filter(new Predicate<List<JSONObject>>() {

                    @Override
                    public boolean test(List<JSONObject> events) {
                        return !events.isEmpty();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(bufferStream, new ErrorConsumer());

            }
        }
    }

    /**
     * Built once in the constructor and never rebuilt; each enriched event is wrapped in a
     * one-element list so it reaches its DataSubmitter in the same shape as a batch.
     */
    private void subscribeImmediate() {
        synchronized (LOCK) {
            immediateSubject.map(enricher()).map(new Function<JSONObject, List<JSONObject>>() {

                @Override
                public List<JSONObject> apply(JSONObject data) {
                    return new LinkedList<>(Collections.singletonList(data));
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(LambdaResourceSubscriber.create(immediateStream));

        }
    }

    /**
     * Emits each time the session manager reports IN_BACKGROUND, which releases the current batch.
     */
    private Observable appBackgroundSignal() {
        Observable backGround = InsertSessionManager.getInstance()
                .observeActivityState()
                .filter(new Predicate<InsertSessionManager.ActivityState>() {

                    @Override
                    public boolean test(InsertSessionManager.ActivityState activityState) {
                        return activityState.equals(InsertSessionManager.ActivityState.IN_BACKGROUND);
                    }
                });
        return backGround;
    }

    // Buffers events until a flush trigger fires; before init, waits for the SDK to be initialized
    private <T> ObservableTransformer<T, List<T>> batchTransformer() {
        return new ObservableTransformer<T, List<T>>() {
            @Override
            public Observable<List<T>> apply(Observable<T> source) {
                // publish shares one subscription between the buffer and the count trigger, so
                // everyNth counts exactly the events being buffered.
                Observable batch = source.publish(new Function<Observable<T>, Observable<List<T>>>() {
                    @Override
                    public Observable<List<T>> apply(Observable<T> shared) {
                // The init check and interval are read when the pipeline is subscribed, not per
                // event. Before init, only a true from isInitedObservable releases a batch; it
                // also sets configChanged so the next updateConfig call rebuilds with the full
                // trigger set.
                return shared.buffer(EventsManager.isInited()
                    ? Observable.merge(
                            intervalTimer(flushIntervalSeconds),
                            everyNth(shared),
                            appBackgroundSignal(),
                            flushSignal
                    )
                    : EventsManager.isInitedObservable().filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean isInited) {
                                if (isInited) {
                                    configChanged.set(true);
                                }
                                return isInited;
                            }
                        }));
                    }
                });
                return batch;
            }
        };
    }

    public Stamped newAction(InsertAction action, InsertEvent event) {
        return new Stamped(action, event);
    }

    /**
     * fromArray with no scheduler runs synchronously, so the events are handled in order on the
     * caller's thread before dispatch returns; an empty array does nothing.
     */
    public void dispatch(AnalyticsEvent ... events) {
        Observable.fromArray(events)
            .subscribe(LambdaResourceSubscriber.create(new io.reactivex.functions.Consumer<AnalyticsEvent>() {

                @Override
                public void accept(AnalyticsEvent event) {
                    handleEvent(event);
                }
        }));
    }

    /**
     * Returns true when the batch pipeline was rebuilt. updateConfig(60, 20) over the defaults
     * stores both and rebuilds; updateConfig(30, 10) rebuilds only if configChanged is pending,
     * otherwise returns false.
     */
    public boolean updateConfig(int newFlushIntervalSeconds, int newBacthSize) {
        synchronized (LOCK) {
            if (newFlushIntervalSeconds == flushIntervalSeconds && newBacthSize == batchSize) {
                if (configChanged.get()) {
                    subscribeBuffer();
                    return true;
                } else {
                    return false;
                }
            } else {
                flushIntervalSeconds = newFlushIntervalSeconds;
                batchSize = newBacthSize;
                configChanged.getAndSet(true);
                subscribeBuffer();
                return true;
            }
        }
    }

    public int getBatchSize() {
        synchronized (LOCK) {
            return batchSize;
        }
    }

    /**
     * Also called for every buffered event by the batch pipeline.
     */
    public void handleSessionEnd(JSONObject data) {

        if(data != null && data.has("event")) {
            String event = null;
            try {
                event = data.getString("event");
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }

            if(event != null && event.equals(EventType.APP_SESSION_END.getValue())) {
                SessionStore.onSessionEnd();
            }
        }
    }

    /**
     * Has no effect on a pipeline built before init, whose only trigger is the init signal.
     */
    public void signalFlush() {
        flushSignal.onNext(true);
    }

    /**
     * Mutates and returns the same JSONObject. An id is added only when the event lacks it and a
     * stored one exists: stored visitor a with current b gives b, while no stored id gives none
     * even if a current id exists.
     */
    Function<JSONObject, JSONObject> enricher() {
        return new Function<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject data) {
                try {
                    // Fall back on datastore for visitor or account Id
                    // Event data gets precedence
                    String storedVisitorId = SessionStore.getVisitorId();
                    String storedAccountId = SessionStore.getAccountId();
                    String insertVisitorId = Insert.getVisitorId();
                    String insertAccountId = Insert.getAccountId();
                    if(!data.has("visitorId") && storedVisitorId != null) {
                        if(insertVisitorId != null) {
                            // prefer current id over stored
                            data.put("visitorId", insertVisitorId);
                        } else {
                            // use stored
                            data.put("visitorId", storedVisitorId);
                        }
                    }
                    if(!data.has("accountId") && storedAccountId != null) {
                        if(insertAccountId != null) {
                            // prefer current id over stored
                            data.put("accountId", insertAccountId);
                        } else {
                            // use stored
                            data.put("accountId", storedAccountId);
                        }
                    }
                } catch (JSONException e) {
                    InsertLogger.e(e, e.getMessage());
                }

                return data;
            }
        };
    }

}
