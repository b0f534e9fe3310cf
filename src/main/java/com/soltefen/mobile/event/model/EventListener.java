/*
 * Turns capture notifications (sink events, touches, key and connectivity changes, activity and
 * fragment lifecycle callbacks) into EventInfo records and runs each one through a stage of the
 * processing pipeline. Each handler that builds an event gives it the current session id and
 * usually the top activity name, then wraps it in an EventWorker. The worker resolves the screen
 * label and stamps the time when it is created, so the time is fixed before any scheduling. The
 * worker then either runs on the calling thread or is handed to the task scheduler. Its process
 * method runs the pipeline handler, sets the event count and can add the event to the event
 * source. renderDelayMs, updated from configuration, sets how long activity and fragment events
 * wait before capture.
 */
package com.soltefen.mobile.event.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.soltefen.mobile.ErrorHandler;
import com.soltefen.mobile.GlassboxDisplayable;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.errors.RecordingCheckedException;
import com.soltefen.mobile.errors.RuntimeFailureException;
import com.soltefen.mobile.errors.TaskScheduledException;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.event.EventSource;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.FatalExceptionWrapper;
import com.soltefen.mobile.httpcapture.ExplorerData;
import com.soltefen.mobile.capture.processing.EventHandler;
import com.soltefen.mobile.capture.processing.Pipeline;
import com.soltefen.mobile.touch.TouchEventDetector;
import com.soltefen.mobile.touch.TouchEventInfo;
import com.soltefen.mobile.events.factory.EventFactory;
import com.soltefen.mobile.x.payload.EmptyJsonProvider;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.lifecycle.MaskingRule;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.monitor.ScreenNameTracker;
import com.soltefen.mobile.monitor.TimerPair;
import com.soltefen.mobile.tasks.TaskScheduler;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.view.element.TapTarget;
import com.soltefen.mobile.view.element.WebElementInfo;
import com.soltefen.mobile.viewstack.ViewStackTracker;
import com.soltefen.mobile.viewstack.WindowTypeProvider;

import java.util.Collection;
import java.util.Map;

public class EventListener implements EventProcessor, TouchEventDetector.TouchEventListener,
        Listeners.ActivityResumeListener, Listeners.AttachListener, Listeners.IntValueListener, ConfigListener, Listeners.FragmentListener {

    public static final Logger LOG = LogFactory.getLogger(EventListener.class);
    public final Pipeline pipeline;
    public final TaskScheduler taskScheduler;
    public final ViewStackTracker viewStack;
    public final EventFactory eventFactory;
    public final EventSource eventSource;
    public final ErrorHandler errorHandler;
    public final ScreenNameTracker screenNameTracker;
    public final SensitiveDataManager sensitiveDataManager;
    /**
     * Read each time an activity or fragment task is scheduled, so a new value from onConfig only
     * affects tasks scheduled after it arrives.
     */
    public long renderDelayMs = 700L; //default 700ms

    public EventListener(EventSource eventSource, Pipeline pipeline, TaskScheduler taskScheduler,
                         EventFactory eventFactory, EventSink eventSink, ViewStackTracker viewStackTracker, ErrorHandler errorHandler,
                         FatalExceptionWrapper fatalExceptionWrapper,
                         ScreenNameTracker screenNameTracker, SensitiveDataManager sensitiveDataManager) {
        this.pipeline = pipeline;
        this.taskScheduler = taskScheduler;
        this.eventFactory = eventFactory;
        this.eventSource = eventSource;
        viewStack = viewStackTracker;
        this.errorHandler = errorHandler;
        this.screenNameTracker = screenNameTracker;
        // Each registration below runs its listener when the sink raises that event type. Only the
        // error listener is wrapped by the fatal exception wrapper.
        this.sensitiveDataManager = sensitiveDataManager;
        // register to error event.
        eventSink.register(EventSink.EventType.Error, fatalExceptionWrapper.wrapListener(new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                LOG.log('d', "On error event %s", eventData);
                // Only an explicit Boolean false marks the exception as handled. A missing or
                // non-Boolean flag is treated as fatal.
                boolean isHandledUser = Boolean.FALSE.equals(eventData.getAttribute("isFatalException"));
                // The flag is passed on as emit. A handled exception is added to the event source
                // after crash-stage processing, while a fatal one is not added there.
                EventInfo eventInfo = buildCrashEvent(eventData, isHandledUser);
                // A fatal crash event is not emitted through addEvent, so its only delivery is
                // this terminate call, which receives the already processed event.
                if (!isHandledUser) {
                    // emit final crash type.
                    eventSource.onApplicationTerminate(eventInfo);
                }
            }
        }));

        eventSink.register(EventSink.EventType.ViewFocusedChanged, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                if (eventData == null) {
                    LOG.log('w', "event notification with null parameters !");
                    return;
                }
                LOG.log('d', "On Event for event %s", eventData.getEventType());
                // The Context attribute becomes the screen name only when it is a String. Any
                // other value leaves it null.
                Object context = eventData.getAttribute("Context");
                String screenName = context instanceof String ? (String) context : null;
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), EventType.SetText, screenName);
                eventInfo.setParentView(eventData.getView());
                // FocusTime is applied only when it is a Long. Otherwise the start time stays as
                // the constructor left it.
                if (eventData.getAttribute("FocusTime") instanceof Long) {
                    eventInfo.setStartTime((Long) eventData.getAttribute("FocusTime"));
                }
                // Focus changes are typed as SetText and processed synchronously through the full
                // stage.
                dispatch(TriggerType.View, eventInfo, false);
            }
        });

        // register to web view dom tree event.
        eventSink.register(EventSink.EventType.WebViewEvent, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                LOG.log('d', "On hybrid dom event");
                WebElementInfo webViewEventInfo = (WebElementInfo) eventData.getAttribute("dom");
                // The dom element's label is the page name when the element is present. Otherwise
                // the top activity name is used.
                String pageName = webViewEventInfo != null ? webViewEventInfo.getLabel() : viewStack.getTopActivityName();
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(),
                        webViewEventInfo.getEventType(), pageName);
                eventInfo.setWebElement(webViewEventInfo);
                eventInfo.setParentView(eventData.getView());
                // A Web trigger takes its timestamp from the web element's event time in
                // setEventTimestamp, so the element must be set before the worker is built.
                dispatch(TriggerType.Web, eventInfo, false);
            }
        });
        // register to dialog popups.
        eventSink.register(EventSink.EventType.DialogPopup, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), eventData.getDialog(),
                        eventData.getDialogView(), viewStack.getTopActivityName());
                dispatch(TriggerType.Dialog, eventInfo, false);
            }
        });
        // register manual screen names event.
        eventSink.register(EventSink.EventType.StartScreenName, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                // String.valueOf turns a missing attribute into the text "null", which then
                // becomes the screen label.
                String screenLabel = String.valueOf(eventData.getAttribute("screenName"));
                // Manual screen names always use the default masking mode and the current time as
                // the start time.
                dispatchActivity(eventData.getView(), eventData.getPageClass(), screenLabel, MaskingRule.getDefaultMode(), System.currentTimeMillis());
            }
        });
        // register Custom Events.
        eventSink.register(EventSink.EventType.Custom, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), eventData.getName(), eventData.getAttributes(), viewStack.getTopActivityName());
                // Custom events skip dispatch and run only the event stage, on the calling thread,
                // with emit on.
                new EventWorker(TriggerType.Custom, eventInfo).processStart();
            }
        });
        // register Payload events.
        eventSink.register(EventSink.EventType.PayLoad, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                // The raw capture is required: the PayLoad timestamp is read from its start time.
                ExplorerData explorerData = (ExplorerData) eventData.getAttribute("rawhttp");
                LOG.log('d', "On PayLoad event, requestResponseInfo=%s", explorerData);
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), explorerData, viewStack.getTopActivityName());
                dispatch(TriggerType.PayLoad, eventInfo, false);
            }
        });
        // register page unload event.
        eventSink.register(EventSink.EventType.PageUnload, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                LOG.log('d', "On PageUnload event");
                TimerPair timerPair = (TimerPair) eventData.getAttribute("PageUnloadMetrics");
                Map attributes = (Map) eventData.getAttribute("PageUnloadFragmentsMetrics");
                Class pageClass = eventData.getPageClass();
                // The page class simple name is preferred. The top activity name is used when no
                // class is given.
                String screenName = pageClass != null ? pageClass.getSimpleName() : viewStack.getTopActivityName();
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), pageClass, screenName, timerPair, attributes);
                dispatch(TriggerType.PageUnload, eventInfo, false);
            }
        });

        // register logger messages.
        eventSink.register(EventSink.EventType.Debug, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                LOG.log('d', "On Debug event");
                String message = (String) eventData.getAttribute("message");
                String errorMessage = (String) eventData.getAttribute("errorMessage");
                // The timestamp and id attributes are unboxed directly, so the sink must supply
                // them as a Long and an Integer.
                long timeStamp = (Long) eventData.getAttribute("timestamp");
                int id = (Integer) eventData.getAttribute("id");
                Collection prev = (Collection) eventData.getAttribute("prev");
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), id, message, timeStamp, errorMessage, prev);
                dispatch(TriggerType.Debug, eventInfo, false);
            }
        });

        // register app in background.
        eventSink.register(EventSink.EventType.Background, new EventSink.Listener() {
            @Override
            public void onEvent(EventData notification) {
                LOG.log('d', "On AppBackground event");
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), EventType.Background,
                        viewStack.getTopActivityName());
                dispatch(TriggerType.AppBackground, eventInfo, false);
            }
        });

        eventSink.register(EventSink.EventType.DomBlob, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                LOG.log('d', "On dom blob event");
                TapTarget domBlobInfo = (TapTarget) eventData.getAttribute("dom");
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), domBlobInfo, viewStack.getTopActivityName());
                // Routed by window type: DOM blobs in a base window are scheduled, and those in an
                // overlay are processed inline.
                dispatchByWindow(TriggerType.View, eventInfo);
            }
        });

        // updates stats event
        eventSink.register(EventSink.EventType.Stats, new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), EventCategory.deviceStats, viewStack.getTopActivityName());
                // Stats events carry the default empty JSON attributes. They run the crash stage
                // with emit on, under the Metrics trigger.
                eventInfo.setAttributes(EmptyJsonProvider.DEFAULT);
                new EventWorker(TriggerType.Metrics, eventInfo).processFinish(true);
            }
        });
    }

    /**
     * When events are passed to this class , they are wrapped with a EventWorker runnable .
     * which encapsulate the running task.
     * the worker is either run directly or scheduled by the task scheduler.
     */
    public class EventWorker implements Runnable {

        /**
         * Trigger chosen by the caller. It picks the timestamp source and the count, and is passed
         * to the pipeline handler.
         */
        public final TriggerType eventType;
        /**
         * The event this worker processes. The constructor has already set its view label and
         * timestamp.
         */
        public final EventInfo event;

        public EventWorker(TriggerType method, EventInfo eventInfo) {
            // The screen name is looked up by the event's view name. The activity name is used
            // instead when the view name is null or empty.
            this(method, eventInfo, screenNameTracker.getScreenName(TextUtils.isEmpty(eventInfo.getViewName()) ? eventInfo.getActivityName()
                    : eventInfo.getViewName()));
        }

        public EventWorker(final TriggerType method, final EventInfo eventInfo, String screenName) {
            eventInfo.setViewLabel(screenName);
            eventType = method;
            event = eventInfo;
            // Stamping happens here, at creation, so a worker that is scheduled and run later
            // still carries the time it was created.
            stampEvent(method, eventInfo);
        }

        /**
         * Runs the given handler, then sets the count and optionally adds the event to the event
         * source. If the handler throws, no count is set and nothing is emitted. The exception is
         * logged, or an OutOfMemoryError is passed to the error handler, and the start and end
         * logs are written either way.
         */
        private void process(EventHandler eventHandler, boolean emit) {
            try {
                LOG.log('d', "Processing start for event %s", event.getCategory());
                eventHandler.handle(eventType, event);
                // The count is assigned after the handler runs, so handlers see the event before
                // its count is set.
                assignCount(event, eventType);
                if (emit) {
                    eventSource.addEvent(event);
                }
            } catch (RecordingCheckedException r) {
                LOG.log('e', r.getMessage());
            } catch (RuntimeFailureException r) {
                LOG.log('e', "Aborted exception : %s", r.getMessage());
            } catch (Exception e) {
                LOG.log('e', "Failed processing event", e);
            } catch (OutOfMemoryError oom) {
                errorHandler.handleOutOfMemory(oom);
            } finally {
                LOG.log('d', "Processing end for event %s", event.getCategory());
            }
        }

        public void processStart() {
            // Event stage, always emitted. Custom events use this path.
            process(pipeline.getEventStage(), true);
        }

        public void processFinish(boolean emit) {
            // Crash stage, used by crash and stats events. The caller decides whether the result
            // is emitted.
            process(pipeline.getCrashStage(), emit);
        }

        public void processEnd() {
            // Touch stage, always emitted. dispatch falls back to it on the calling thread when
            // scheduling fails.
            process(pipeline.getTouchStage(), true);
        }

        @Override
        public void run() {
            // Full stage, always emitted. Used for every synchronous dispatch and for scheduled
            // workers.
            process(pipeline.getFullStage(), true);
        }

        @Override
        public String toString() {
            return "User Event Processor Event Worker runnable";
        }
    }


    /**
     * Builds the crash event from the error attributes and processes it at once. emit comes from
     * the caller's handled flag, so only handled exceptions reach addEvent.
     */
    private EventInfo buildCrashEvent(EventData eventData, boolean emit) {
        EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), EventType.UnHandledException, viewStack.getTopActivityName());
        Throwable exception = (Throwable) eventData.getAttribute("exception");
        Map runningThreads = (Map) eventData.getAttribute("runningThreads");
        Thread currentThread = (Thread) eventData.getAttribute("currentThread");
        Long crashDuration = (Long) eventData.getAttribute("crashDuration");
        // A missing or non-Boolean "isFatalException" counts as fatal, as in the caller.
        boolean isFatal = !Boolean.FALSE.equals(eventData.getAttribute("isFatalException"));
        eventInfo.recordCrash(exception, currentThread, runningThreads, crashDuration, isFatal);
        // for anr events the sequence number is set.
        Integer anrSequenceNumber = (Integer) eventData.getAttribute("anrSequenceCount");
        if (anrSequenceNumber != null) {
            eventInfo.setResult(anrSequenceNumber);
        }
        EventWorker eventWorker = (new EventWorker(TriggerType.Crash, eventInfo));
        // The finish handler runs on the calling thread, and emit decides whether the processed
        // event is also passed to eventSource.emit.
        eventWorker.processFinish(emit);
        return eventInfo;
    }

    /**
     * Builds the activity event and processes it synchronously through the full stage. Both the
     * explicit setViewLabel and the worker constructor set the label to screenLabel, which may be
     * null.
     */
    private void dispatchActivity(View dom, Class pageClass, String screenLabel, int maskingMode, long startTime) {
        // For example, with a page class named MainActivity the screen name is "MainActivity".
        // With no class it is the top activity name.
        String screenName = pageClass != null ? pageClass.getSimpleName() : viewStack.getTopActivityName();
        EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), pageClass, screenName, dom, maskingMode, startTime);
        eventInfo.setViewLabel(screenLabel);
        // dispatch this immediately on the calling thread
        new EventWorker(TriggerType.Activity, eventInfo, screenLabel).run();
    }

    /**
     * If scheduling fails, the task is dropped after logging. It is not run inline.
     */
    private void scheduleTask(TaskScheduler.ExecutionMode mode, Runnable run, boolean isDelayed, long millis) {
        try {
            taskScheduler.schedule(run, mode, isDelayed, millis);
        } catch (TaskScheduledException e) {
            LOG.log('s', "Could not schedule task %s due to exception", e, mode);
        }
    }

    /**
     * The count is picked by trigger, then by parent view. A Web trigger gives 1 whatever the
     * parent. Otherwise a WebView parent gives 6 and any other parent, including null, gives 2.
     */
    private void assignCount(EventInfo event, TriggerType eventType) {
        event.setCount(TriggerType.Web == eventType ? 1 : event.getParentView() instanceof WebView ? 6 : 2);
    }

    public static void stampEvent(final TriggerType method, EventInfo event) {
        setEventTimestamp(method, event);
    }

    /**
     * Stamps the event time unless it was already set: web events take the dom event time,
     * payload events the capture time and all others the current time.
     */
    public static void setEventTimestamp(final TriggerType method, final EventInfo event) {
        // The duration field holds the timestamp. A positive value is kept, so events stamped
        // earlier, such as a focus event, are not restamped by a second worker.
        if (event.getDuration() > 0L) {
            LOG.log('d', "skip set timestamp for method=%s", method);
            return;
        }
        // Web events need a web element and payload events a raw capture; either being null
        // throws a NullPointerException here.
        long ts = method == TriggerType.Web ? event.getWebElement().getEventTime() :
                method == TriggerType.PayLoad ? event.getRawCapture().getStartTime() : System.currentTimeMillis();
        // For example, a PayLoad event whose capture started at 1000 gets 1000 here, not the time
        // of processing.
        event.setDuration(ts);
    }

    /**
     * Overlay windows are processed on the calling thread and base windows are scheduled. For
     * example, a touch inside a Dialog window gives async false, so it runs the full stage inline.
     */
    private void dispatchByWindow(TriggerType eventType, EventInfo eventInfo) {
        boolean isBaseWindow = isNonOverlayWindow();
        dispatch(eventType, eventInfo, isBaseWindow);
    }

    private boolean isNonOverlayWindow() {
        WindowTypeProvider.WindowType windowType = viewStack.getWindowType();
        // Any window type other than Popup, Dialog or FloatingWindow, including null, counts as a
        // base window.
        return !(windowType == WindowTypeProvider.WindowType.Popup ||
                windowType == WindowTypeProvider.WindowType.Dialog ||
                windowType == WindowTypeProvider.WindowType.FloatingWindow);
    }

    @Override
    public void onActivityEvent(Activity activity, long startTime) {
        // A null activity is logged and dropped, so no activity event is produced.
        if (activity == null) {
            LOG.log('s', "Empty activity");
            return;
        }
        // root view of the activity window
        View dom = ViewUtils.getRootView(activity.getWindow());
        if (dom != null) {
            // Activities implementing the displayable interface supply their own screen label. All
            // others pass null.
            String screenName = (activity instanceof GlassboxDisplayable) ? ((GlassboxDisplayable) activity).displayName() : null;
            // The masking mode comes from the sensitive data manager for this activity, unlike
            // manual screen names, which use the default.
            dispatchActivity(dom, activity.getClass(), screenName, sensitiveDataManager.getMaskingMode(activity), startTime);
        } else {
            LOG.log('e', "Failed extracting root view from activity %s, dropping activity event", activity);
        }
    }

    /**
     * When async is false, the worker runs the full stage on the calling thread. When it is true,
     * the worker is scheduled in Event mode with no delay.
     */
    public void dispatch(final TriggerType method, final EventInfo event, boolean async) {
        EventWorker eventWorker = (new EventWorker(method, event));
        if (async) {
            try {
                taskScheduler.schedule(eventWorker, TaskScheduler.ExecutionMode.Event, false, 0L);
            } catch (TaskScheduledException ex) {
                LOG.log('e', "could not start processing event %s due to exception %s", event.getCategory(), ex.getMessage());
                LOG.log('d', "Attempting recovery for event %s", event.getCategory());
                // Recovery runs the touch stage on the calling thread instead of the full stage,
                // so the event is still processed and emitted.
                eventWorker.processEnd();
            }
        } else {
            eventWorker.run();
        }
    }

    @Override
    public void onConfig(Configuration2 cfg) {
        // The configured screenRenderTimeDelayMs replaces the delay, with 700 used when the key is
        // absent.
        renderDelayMs = cfg.getValue("screenRenderTimeDelayMs", Long.valueOf(700L)).longValue();
    }

    @Override
    public void onFragmentCreated(Class pageClass) {

    }

    @Override
    public void onFragmentResumed(final Class pageClass, final EventData data) {
        try {
            // The fragment data is read when the task runs, not when it is scheduled, so the view
            // and tag reflect their state at that later time.
            taskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // A non-empty fragment tag wins over the class simple name. The EventInfo is
                    // still given the data's own page class simple name separately.
                    String screenName = TextUtils.isEmpty(data.getFragmentTag()) ? pageClass.getSimpleName() : data.getFragmentTag();
                    EventInfo eventInfo;
                    eventInfo = new EventInfo(eventFactory.getSessionId(),
                            data.getDialogView(),
                            data.getView(),
                            data.getPageClass().getSimpleName(),
                            screenName,
                            screenName != null ? sensitiveDataManager.getScreenMaskingMode(screenName) : MaskingRule.getDefaultMode()
                    );
                    // Already on the scheduler's thread, so the event is dispatched synchronously
                    // there.
                    dispatch(TriggerType.Fragment, eventInfo, false);
                }
            }, TaskScheduler.ExecutionMode.Fragment, true, 100L + renderDelayMs);
        } catch (Exception e) {
            // Any exception from scheduling is logged and the fragment event is dropped.
            LOG.log('e', "Could not schedule task %s due to exception", e, TaskScheduler.ExecutionMode.Fragment);
        }
    }

    @Override
    public void onAttach(Object origin) {
        // Only logs. No event is built for this callback.
        LOG.log('d', "On Menu Key clicked");
    }

    @Override
    public void onValueChanged(Object origin, int value) {
        LOG.log('d', "On Orientation changed");
        // The int value is stored in the event and dispatched as a Tilt trigger, routed by window
        // type.
        EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), value, viewStack.getTopActivityName());
        dispatchByWindow(TriggerType.Tilt, eventInfo);
    }

    @Override
    public void onEvent(Object origin, TouchEventInfo ev, EventType eventType, View view) {
        // A single touch is wrapped with its view and event type. Window type then decides whether
        // it runs inline or is scheduled.
        EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), ev, eventType, view, viewStack.getTopActivityName());
        dispatchByWindow(TriggerType.Touch, eventInfo);
    }

    @Override
    public void onPairEvent(Object origin, TouchEventInfo start, TouchEventInfo end, EventType eventType, View view) {
        // Paired touches carry both start and end info in one event.
        EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), start, end, eventType, view, viewStack.getTopActivityName());
        dispatchByWindow(TriggerType.Touch, eventInfo);
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        LOG.log('d', "On Connectivity changed");
        EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), EventCategory.deviceStats, viewStack.getTopActivityName());
        // Both connectivity states use the device stats category and differ only in trigger.
        dispatchByWindow(connected ? TriggerType.NetworkConnected : TriggerType.NetworkLost, eventInfo);
    }

    @Override
    public void onFragmentStarted(Class pageClass) {
        //not used
    }

    @Override
    public void onFragmentPaused(final Class pageClass, final EventData data) {
        //not used
    }

    @Override
    public void onAttached(Object origin) {
        LOG.log('d', "connected to detector %s", origin);
    }

    @Override
    public void onActivityResumed(Object origin, final Activity activity) {
        LOG.log('d', "onActivityResumed");
    }

    @Override
    public void onDetach(Object origin) {
        LOG.log('d', "On Back Key clicked");
        // The Back event carries the top window view as well as the top activity name.
        EventInfo eventInfo = new EventInfo(eventFactory.getSessionId(), EventType.Back,
                viewStack.getTopActivityName(), viewStack.getTopWindowView());
        // Processed synchronously through the full stage.
        dispatch(TriggerType.Key, eventInfo, false);
    }

    @Override
    public void onActivityStarted(Object origin, final Activity activity) {
        // The start time is captured before the delay, so the activity event records when the
        // callback fired, not when the task ran.
        final long startTime = System.currentTimeMillis();
        // Runs in Activity mode after renderDelayMs. If scheduling fails, the activity event is
        // lost.
        scheduleTask(TaskScheduler.ExecutionMode.Activity, new Runnable() {
            @Override
            public void run() {
                onActivityEvent(activity, startTime);
            }
        }, true, renderDelayMs);
    }

    @Override
    public void onActivitySaveInstanceState(Object origin, final Activity activity) {
        //not used
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        // Returns the shared constant from Configuration2 directly.
        return Configuration2.SUPPORTED_EVENTS;
    }

    @Override
    public void onActivityDestroyed(Object origin, final Activity activity) {
        //not used
    }
}
