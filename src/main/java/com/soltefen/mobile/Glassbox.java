package com.soltefen.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.soltefen.mobile.config.ChallengeKeySource;
import com.soltefen.mobile.config.ConfigManager;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.connection.ConnectionConfig;
import com.soltefen.mobile.connection.HostnameVerifierAdapter;
import com.soltefen.mobile.connection.HttpClient;
import com.soltefen.mobile.connection.HttpClientImpl;
import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.events.CustomEvent;
import com.soltefen.mobile.events.NetworkEvent;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.fragmenthook.ContentViewProvider;
import com.soltefen.mobile.fragmenthook.EditTextFocusListener;
import com.soltefen.mobile.fragmenthook.ViewHooker;
import com.soltefen.mobile.httpcapture.ExplorerData;
import com.soltefen.mobile.httpcapture.HttpEventFilter;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.loggers.BufferedLogger;
import com.soltefen.mobile.monitor.ActivityFragmentMonitor;
import com.soltefen.mobile.monitor.ForegroundTracker;
import com.soltefen.mobile.monitor.TimerPair;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.touch.GestureDetectorFactory;
import com.soltefen.mobile.touch.TouchEventDetector;
import com.soltefen.mobile.touch.TouchEventInfo;
import com.soltefen.mobile.viewstack.AgentContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * The SDK's facade. start() opens a recording session: screens (activity lifecycle), page times,
 * app background, touches, custom events, 's'-level SDK log lines and the HTTP calls that pass
 * GlassboxOkHttpProvider's interceptor are recorded as JSON events and sent in batches to the
 * collector at the report URL.
 */
public final class Glassbox {
    public static final Logger LOG = LogFactory.getLogger(Glassbox.class);

    public interface ActionCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    public static volatile Session session;
    public static final Set<View> sensitiveViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private Glassbox() {
    }

    /** A second start while a session runs is refused. */
    public static synchronized void start(StartupSettings settings) throws GlassboxRecordingException {
        if (session != null) {
            throw new GlassboxRecordingException("Glassbox is already recording");
        }
        Session started = new Session(settings);
        started.start();
        session = started;
    }

    public static synchronized void stop() {
        if (session != null) {
            session.stop();
            session = null;
        }
    }

    public static boolean isRecording() {
        return session != null;
    }

    /** Records a custom event with one value; ignored (logged) when no session runs. */
    public static void reportCustomEvent(String name, String value) {
        Session current = session;
        if (current == null) {
            LOG.log('w', "custom event %s dropped: Glassbox is not started", name);
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("EventValue", value);
        current.eventSink.dispatch(EventSink.EventType.Custom, new EventData(name, attributes));
    }

    /** Touches on the view are recorded at its center, not where they fell (see Session.recordTouch). */
    public static void setViewAsSensitive(View view) {
        if (view != null) {
            synchronized (sensitiveViews) {
                sensitiveViews.add(view);
            }
        }
    }

    /** Sends what is recorded now, on the SDK's thread, and reports the outcome. */
    public static void sendEvents(final ActionCallback callback) {
        final Session current = session;
        if (current == null) {
            callback.onFailure(new GlassboxRecordingException("Glassbox is not started"));
            return;
        }
        current.scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (current.send()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(new GlassboxRecordingException("The collector did not accept the events"));
                }
            }
        }, 0L);
    }

    /**
     * One recording session: it holds the SDK's components for the AgentContext ids, turns the
     * event sink's events into JSON records and sends them to the collector.
     */
    public static class Session implements AgentContext, Application.ActivityLifecycleCallbacks, HttpClient.CookieProvider, ChallengeKeySource,
            TouchEventDetector.TouchEventListener {
        public final StartupSettings settings;
        public final String sessionId = UUID.randomUUID().toString();
        public final EventSink eventSink = new EventSink();
        public final TaskScheduler scheduler = new TaskScheduler();
        public final Configuration2 configuration;
        public final FeatureFlags featureFlags;
        public final HttpClient httpClient;
        public final ActivityFragmentMonitor pageMonitor;
        public final ForegroundTracker foregroundTracker;
        public final ViewHooker viewHooker;
        public final BufferedLogger remoteLog = new BufferedLogger(Locale.US, true);
        public final Set<Activity> hookedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
        public final ConcurrentLinkedDeque<JSONObject> pending = new ConcurrentLinkedDeque<>();
        public String currentScreen;
        public int startedActivities;
        public int batchNumber;

        public Session(StartupSettings settings) {
            this.settings = settings;
            configuration = ConfigManager.defaultConfiguration();
            ConfigManager.setConfiguration(configuration);
            featureFlags = sampleFeatures(configuration.getSection("sampling"), new Random());
            httpClient = new HttpClientImpl(new HostnameVerifierAdapter(configuration),
                    new ConnectionConfig(settings.reportUrl, 15000, this), null, new HttpClientImpl.UrlFactory() {
                @Override
                public URL createUrl(String url) throws MalformedURLException {
                    return new URL(url);
                }
            });
            pageMonitor = new ActivityFragmentMonitor(eventSink);
            foregroundTracker = new ForegroundTracker(eventSink);
            // touches reach onEvent/onPairEvent through each hooked window's gesture detector
            viewHooker = new ViewHooker(new GestureDetectorFactory(this), new EditTextFocusListener(null, false), false);
        }

        /** Each feature is on with the percent that the configuration gives it (else its default rate). */
        public static FeatureFlags sampleFeatures(Configuration2 sampling, Random random) {
            List<SampleFeature> features = new ArrayList<>();
            for (SampleFeature feature : SampleFeature.values()) {
                if (random.nextInt(100) < sampling.getInteger(feature.name(), feature.getSampleRate())) {
                    features.add(feature);
                }
            }
            return new FeatureFlags(features);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getService(int serviceType) {
            switch (serviceType) {
                case 4: return (T) eventSink;
                case 6: return (T) settings.applicationContext;
                case 11: return (T) configuration;
                case 12: return (T) featureFlags;
                case 15: return (T) this;
                default:
                    throw new IllegalArgumentException("Service " + serviceType + " isn't available");
            }
        }

        void start() throws GlassboxRecordingException {
            registerRecorders();
            // 's' level SDK log lines become debug events, with the lines logged before them
            remoteLog.onEvent(this);
            remoteLog.onConfig(configuration);
            LogFactory.setRemoteLogger(remoteLog);
            Context context = settings.applicationContext;
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(this);
            }
            GlassboxOkHttpProvider.INTERCEPTOR.onEvent(this);
            try {
                scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        send();
                    }
                }, TaskScheduler.ExecutionMode.Service, settings.sendIntervalMs, settings.sendIntervalMs);
            } catch (TaskScheduledException e) {
                throw new GlassboxRecordingException("Can't schedule sending", e);
            }
            record("sessionStart", new JSONObject());
        }

        void stop() {
            Context context = settings.applicationContext;
            if (context instanceof Application) {
                ((Application) context).unregisterActivityLifecycleCallbacks(this);
            }
            GlassboxOkHttpProvider.INTERCEPTOR.onStop();
            LogFactory.setRemoteLogger(null);
            synchronized (hookedActivities) {
                for (Activity activity : hookedActivities) {
                    viewHooker.unhookWindow(activity.getWindow());
                }
                hookedActivities.clear();
            }
            foregroundTracker.onStop();
            scheduler.stop(TaskScheduler.ExecutionMode.Service);
        }

        private void registerRecorders() {
            eventSink.register(EventSink.EventType.Custom, new EventSink.Listener() {
                @Override
                public void onEvent(EventData eventData) {
                    record("custom", new CustomEvent(eventData.getName(), eventData.getAttributes()).createJson());
                }
            });
            eventSink.register(EventSink.EventType.PayLoad, new EventSink.Listener() {
                @Override
                public void onEvent(EventData eventData) {
                    ExplorerData data = (ExplorerData) eventData.getAttribute("rawhttp");
                    int maxPayload = configuration.getSection(HttpEventFilter.RAW_CAPTURE_KEY).getInteger(HttpEventFilter.MAX_PAYLOAD_SIZE_KEY, HttpEventFilter.DEFAULT_BUFFER_SIZE);
                    record("network", new NetworkEvent(data, maxPayload).createJson());
                }
            });
            eventSink.register(EventSink.EventType.StartScreenName, new EventSink.Listener() {
                @Override
                public void onEvent(EventData eventData) {
                    currentScreen = String.valueOf(eventData.getAttribute(EventData.SCREEN_NAME));
                    record("screen", new JSONObject());
                }
            });
            eventSink.register(EventSink.EventType.PageUnload, new EventSink.Listener() {
                @Override
                public void onEvent(EventData eventData) {
                    TimerPair timers = (TimerPair) eventData.getAttribute("PageUnloadMetrics");
                    JSONObject json = new JSONObject();
                    JsonUtils.put(json, "page", eventData.getPageClass() != null ? eventData.getPageClass().getSimpleName() : null);
                    if (timers != null) {
                        JsonUtils.put(json, "foregroundMs", timers.getForegroundTimer().elapsedMs);
                        JsonUtils.put(json, "backgroundMs", timers.getBackgroundTimer().elapsedMs);
                    }
                    record("pageUnload", json);
                }
            });
            eventSink.register(EventSink.EventType.Debug, new EventSink.Listener() {
                @Override
                public void onEvent(EventData eventData) {
                    record("debug", new JSONObject(eventData.getAttributes()));
                }
            });
            eventSink.register(EventSink.EventType.Background, new EventSink.Listener() {
                @Override
                public void onEvent(EventData eventData) {
                    record("background", new JSONObject());
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            send();
                        }
                    }, 0L);
                }
            });
        }

        /** Adds one event to the session, stamped with the time and the current screen. */
        public void record(String type, JSONObject data) {
            JSONObject event = new JSONObject();
            JsonUtils.put(event, "type", type);
            JsonUtils.put(event, "time", System.currentTimeMillis());
            JsonUtils.put(event, "screen", currentScreen);
            JsonUtils.put(event, "data", data);
            pending.add(event);
        }

        /**
         * Posts the pending events as one batch; on failure they go back to the front of the queue
         * for the next try. Returns whether the collector accepted them (true when nothing is pending).
         */
        public synchronized boolean send() {
            int max = configuration.getInteger("maxEventsPerBatch", 100);
            List<JSONObject> batch = new ArrayList<>();
            JSONObject event;
            while (batch.size() < max && (event = pending.poll()) != null) {
                batch.add(event);
            }
            if (batch.isEmpty()) {
                return true;
            }
            JSONObject body = new JSONObject();
            JsonUtils.put(body, "appId", settings.appId);
            JsonUtils.put(body, "sessionId", sessionId);
            JsonUtils.put(body, "batch", batchNumber);
            JsonUtils.put(body, "events", new JSONArray(batch));
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", HttpClient.CONTENT_TYPE_JSON);
            boolean accepted = httpClient.post(settings.reportUrl + "sessions/" + sessionId + "/events", body.toString(), headers, this).isAccepted();
            if (accepted) {
                batchNumber++;
            } else {
                for (int i = batch.size() - 1; i >= 0; i--) {
                    pending.addFirst(batch.get(i));
                }
            }
            return accepted;
        }

        /** The collector's challenge key, once the configuration holds one (sent as a header). */
        @Override
        public String getChallengeKey() {
            return configuration.getString("challengeKey", null);
        }

        @Override
        public void onEvent(Object source, TouchEventInfo info, EventType eventType, View view) {
            recordTouch(eventType, info.getFirstPoint(), null, view);
        }

        @Override
        public void onPairEvent(Object source, TouchEventInfo start, TouchEventInfo end, EventType eventType, View view) {
            recordTouch(eventType, start.getFirstPoint(), end.getFirstPoint(), view);
        }

        @Override
        public void onAttached(Object source) {
        }

        /**
         * A touch on a view set as sensitive is recorded at that view's center and marked masked
         * (VisibilityFlags.TouchState.CENTER), so where on it the user typed is not kept.
         */
        public void recordTouch(EventType eventType, Point point, Point end, View root) {
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "gesture", eventType.label);
            View sensitive = sensitiveViewAt(root, point);
            if (sensitive != null) {
                int[] location = new int[2];
                sensitive.getLocationInWindow(location);
                point = new Point(location[0] + sensitive.getWidth() / 2, location[1] + sensitive.getHeight() / 2);
                end = null;
                JsonUtils.put(json, "masked", true);
            }
            JsonUtils.put(json, "location", JsonUtils.toJson(point));
            if (end != null) {
                JsonUtils.put(json, "end", JsonUtils.toJson(end));
            }
            record("touch", json);
        }

        private static View sensitiveViewAt(View root, Point point) {
            synchronized (sensitiveViews) {
                for (View view : sensitiveViews) {
                    if (root != null && view.getRootView() != root.getRootView()) {
                        continue;
                    }
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                    if (view.isShown() && rect.contains(point.x, point.y)) {
                        return view;
                    }
                }
            }
            return null;
        }

        @Override
        public String getReferrerCookie() {
            return null;
        }

        @Override
        public String getCookie() {
            return null;
        }

        private static String screenName(Activity activity) {
            return activity instanceof GlassboxDisplayable ? ((GlassboxDisplayable) activity).displayName() : activity.getClass().getSimpleName();
        }

        /* the listener calls below follow lifecycle/ActivityLifecycleDispatcher's mapping */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pageMonitor.onActivitySaveInstanceState(this, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            pageMonitor.onActivityDestroyed(this, activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            EventData data = new EventData(activity.getWindow() != null ? activity.getWindow().getDecorView() : null, screenName(activity));
            data.setPageClass(activity.getClass());
            eventSink.dispatch(EventSink.EventType.StartScreenName, data);
            pageMonitor.onActivityResumed(this, activity);
            final Activity hooked = activity;
            if (viewHooker.hook(activity, new ContentViewProvider() {
                @Override
                public View getRootView() {
                    return hooked.getWindow().getDecorView();
                }
            }, eventSink, scheduler, null)) {
                synchronized (hookedActivities) {
                    hookedActivities.add(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            pageMonitor.onActivityPaused(this, activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            pageMonitor.onActivityCreated(this, activity);
            startedActivities--;
            if (startedActivities <= 0) {
                startedActivities = 0;
                foregroundTracker.onCreate(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            pageMonitor.onActivityStopped(this, activity);
        }
    }
}
