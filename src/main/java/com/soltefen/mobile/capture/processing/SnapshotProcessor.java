/*
 * Captures a masked screenshot for touch, activity, fragment and dialog events. process runs a
 * series of gates (sensitive screens, event flags, throttling, background state, keyboard),
 * prepares a canvas sized to the top window, then dispatches to the SnapshotAction registered for
 * the trigger type. The action calls takeSnapshot, which schedules a SnapshotTask through the
 * lifecycle registry; the task gathers mask rectangles from every hooked visible window and either
 * draws them at once or hands them back for takeSnapshot to draw. A taken image is compressed to
 * JPEG onto the event, and the per-event fields cpuTimeMillis and lastMaskOnUiThread are written
 * by takeSnapshot and cleared in the finally block of process. onConfig updates throttling,
 * enablement, mode and masking options.
 */
package com.soltefen.mobile.capture.processing;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.PixelStoragePolicy;
import com.soltefen.mobile.config.QualitySettings;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.diagnostics.EnumUtils;
import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.errors.InterruptedTaskException;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.capture.processing.AnnotationRenderer.RenderOps;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.lifecycle.KeyboardMonitor;
import com.soltefen.mobile.lifecycle.MaskingRule;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.lifecycle.SensitiveDataManagerImpl;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.monitor.PerformanceMonitor;
import com.soltefen.mobile.tasks.LifecycleRegistry;
import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.viewstack.ViewStackTracker;
import com.soltefen.mobile.fragmenthook.HookTarget;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class SnapshotProcessor extends EventProcessor implements ConfigListener {

    private static final Logger LOG = LogFactory.getLogger(SnapshotProcessor.class);
    public static final float DEFAULT_DELAY_SECONDS = 0.5f;

    /**
     * Passed to lifecycleRegistry.schedule with every SnapshotTask.
     */
    public static final int DEFAULT_TIMEOUT_MS = 10;

    /**
     * Only trigger types with an entry here are snapshotted; the constructor registers Touch,
     * Activity, Fragment and Dialog.
     */
    private final Map<TriggerType, SnapshotAction> actionsByEventType =
            new HashMap<TriggerType, SnapshotAction>();

    private final AnnotationRenderer painterFactory;
    private final PixelStoragePolicy bitmapConfigurator;
    private KeyboardMonitor keyboardDetector;
    /**
     * Minimum gap between throttled snapshots in milliseconds, 500 by default; onConfig converts
     * the configured seconds the same way.
     */
    private float minDelayMillis = DEFAULT_DELAY_SECONDS * 1000;
    private boolean snapshotEnabled = true;
    private SnapshotMode snapshotMode = SnapshotMode.All;
    private boolean maskOnUiThread = true;
    /**
     * Whether the last task drew masks during its run; set by takeSnapshot for the performance log
     * in process and reset after each event.
     */
    private boolean lastMaskOnUiThread = false;


    private final ViewStackTracker viewStack;

    private final SensitiveDataManager sensitiveFilter;

    private PerformanceMonitor cpuMonitor;

    private final LifecycleRegistry lifecycleRegistry;

    /**
     * Screen density in dpi, passed to the pixel storage policy to pick quality settings; the
     * canvas scale itself comes from the returned QualitySettings.
     */
    private final int scaleFactor;

    /**
     * Elapsed time of the latest SnapshotTask for the event being processed; lastSnapshotTime is
     * the wall-clock time of the last accepted Touch or Web request.
     */
    private long cpuTimeMillis = 0;
    private long lastSnapshotTime = 0;
    private ViewRectCollector masker;

    /**
     * Constructs a {@link SnapshotProcessor}
     **/
    public SnapshotProcessor(AnnotationRenderer painterFactory,
                             PixelStoragePolicy bitmapConfigurator,
                             AgentContext context,
                             final ViewRectCollector masker,
                             KeyboardMonitor keyboardDetector) {
        super(context);
        // Collaborators are looked up from ServiceLocator by numeric id and cast to the expected
        // types, so a mismatched registration fails here with a ClassCastException.
        this.viewStack = (ViewStackTracker) ServiceLocator.locate(1);
        this.sensitiveFilter = (SensitiveDataManager)ServiceLocator.locate(7);
        this.lifecycleRegistry = (LifecycleRegistry)ServiceLocator.locate(9);
        this.painterFactory = painterFactory;
        this.bitmapConfigurator = bitmapConfigurator;
        this.masker = masker;
        this.keyboardDetector = keyboardDetector;
        cpuMonitor = (PerformanceMonitor) ServiceLocator.locate(25);
        // The screen density selects the quality settings, so the default scale depends on the
        // device.
        this.scaleFactor = Resources.getSystem().getDisplayMetrics().densityDpi;

        // Touch adds two gates before capturing: the snapshot mode must allow it, and the event
        // must carry a parent view, whose absence yields Failure and so a discarded event.
        actionsByEventType.put(TriggerType.Touch,
                new SnapshotAction() {
                    @Override
                    public SnapshotResult capture(EventInfo eventInfo, RenderOps painter) throws InterruptedTaskException {
                        if (!isSnapshotAllowed()) {
                            LOG.log('d', "Touch event should be ignored");
                            return SnapshotResult.BitmapNotTaken;
                        }
                        final View activeView = eventInfo.getParentView();
                        if (activeView == null) {
                            LOG.log('w', "No view associated with latest user action, snapshot skipped");
                            return SnapshotResult.Failure;
                        }
                        if (takeSnapshot(painter, eventInfo)) {
                            return SnapshotResult.BitmapTaken;
                        } else {
                            return SnapshotResult.BitmapNotTaken;
                        }
                    }
                });
        // Activity, Fragment and Dialog share one stateless action that captures without further
        // checks.
        SnapshotAction action = new SnapshotAction() {
            @Override
            public SnapshotResult capture(EventInfo eventInfo, RenderOps painter) throws InterruptedTaskException {
                if (takeSnapshot(painter, eventInfo)) {
                    return SnapshotResult.BitmapTaken;
                } else {
                    return SnapshotResult.BitmapNotTaken;
                }
            }
        };
        actionsByEventType.put(TriggerType.Activity, action);
        actionsByEventType.put(TriggerType.Fragment, action);
        actionsByEventType.put(TriggerType.Dialog, action);
    }

    /**
     * Logs the scaled size with integer division, e.g. 1080 by 1920 at factor 2 logs height 960
     * and width 540.
     */
    private void logScaleInfo(int width, int height, int scaleFactor) {
        LOG.log('d', "Scale factor %d", scaleFactor);
        LOG.log('d', "Current Screen size (width : %d, height : %d)", width, height);
        LOG.log('d', "after scale factor Height : %d, Width : %d", (height / scaleFactor), (width / scaleFactor));
    }

    /**
     * Throttling applies only to Touch and Web: a request within minDelayMillis of the last
     * accepted one is refused, and the timestamp moves only on acceptance. With a 500 ms delay and
     * a last snapshot at 1000, a touch at 1300 is refused and one at 1600 is accepted and becomes
     * the new reference. Other types pass whenever snapshots are enabled.
     */
    private boolean shouldTakeSnapshot(TriggerType type) {
        if (snapshotEnabled) {
            if (TriggerType.Touch == type || TriggerType.Web == type) {
                long now = System.currentTimeMillis();
                // check if last snapshot was less than
                // minimum required time ago
                if ((now - lastSnapshotTime) < minDelayMillis) {
                    LOG.log('d', "Snapshot should not be taken as the last 1 occurred less then %f milliseconds ago ago", minDelayMillis);
                    return false;
                } else {
                    lastSnapshotTime = now;
                }
            }
        }

        return snapshotEnabled;
    }

    /**
     * Schedules the task, then draws the masks it collected; when the task already drew them
     * during its run the set is empty. The task's timing and masking mode are copied into fields
     * for process, and the result is the task's done flag, which stays false unless run reached
     * its end.
     */
    private boolean takeSnapshot(RenderOps painter, EventInfo eventInfo) throws InterruptedTaskException {
        SnapshotTask task = new SnapshotTask(painter, eventInfo);
        lifecycleRegistry.schedule(task, DEFAULT_TIMEOUT_MS);
        painter.drawRects(task.masks);
        cpuTimeMillis = task.getElapsedMillis();
        this.lastMaskOnUiThread = task.isMaskOnUiThread();
        return task.isDone();
    }

    /**
     * All always allows; Load allows only when the view stack reports an activity change through
     * consumeActivityChanged.
     */
    private Boolean isSnapshotAllowed() {
        if (SnapshotMode.All == snapshotMode) {
            return true;
        }
        if (SnapshotMode.Load == snapshotMode) {
            return viewStack.consumeActivityChanged();
        }
        return false;
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType eventType) {
        // A screen on the stack blocks the snapshot if its masking mode is analytics or strict, or
        // if the event is a swipe and the screen is marked sensitive; the event is then marked
        // handled and still reported as Processed.
        for (String screenName : viewStack.getScreenNames()) {
            int maskingMode = sensitiveFilter.getScreenMaskingMode(screenName);
            if((EventType.Swipe == eventInfo.getCategory() && sensitiveFilter.isScreenSensitive(screenName)) || MaskingRule.isAnalyticsOrStrict(maskingMode)){
                LOG.log('d', "Excluding snapshot on fragment %s as sensitive screen configuration forbid it", eventInfo.getViewName());
                eventInfo.markHandled();
                return ProcessResult.Processed;
            }
        }
        // identify the type of the event, ignore anything there is no action for
        if (!actionsByEventType.containsKey(eventType)) {
            LOG.log('d', "Event due to trigger method %s should not be handled by the snapshot processor", eventType);
            return ProcessResult.Processed;
        }
        // Event-level flags go through the same analytics-or-strict test as the screen masking
        // modes.
        if (MaskingRule.isAnalyticsOrStrict(eventInfo.getFlags())) {
            LOG.log('d', "Sensitive Activity should not be handled by the snapshot processor");
            eventInfo.markHandled();
            return ProcessResult.Processed;
        }
        // check if we should take screenshot
        if (!shouldTakeSnapshot(eventType)) {
            LOG.log('d', "Snapshot should not be taken for this session");
            return ProcessResult.Processed;
        }

        // retrieve window into which we will get the capture
        View window = viewStack.getTopWindowView();
        if (window == null) {
            LOG.log('w', "Current application root view is null, can't take screenshot");
            return ProcessResult.Processed;
        } else {
            // Background state is the one window-level case that discards the event instead of
            // reporting Processed.
            if (viewStack.isInBackground()) {
                LOG.log('w', "Taking snapshot when application is in the background is not allowed. " +
                        "event %s is rejected", eventType);
                return ProcessResult.Discard;
            }
        }
        // Swipes get a second sensitivity check by activity name, preferring the live top activity
        // and falling back to the name stored on the event.
        if(EventType.Swipe == eventInfo.getCategory()){
            Activity activity = viewStack.getTopActivity();
            String activityName;
            if(activity != null) {
                activityName = SensitiveDataManagerImpl.getActivityName(activity);
            }else{
                activityName = eventInfo.getActivityName();
            }
            if(sensitiveFilter.isScreenSensitive(activityName)){
                LOG.log('d', "Excluding snapshot on activity %s as sensitive screen configuration forbid it", activityName);
                eventInfo.markHandled();
                return ProcessResult.Processed;
            }

        }
        // A positive keyboard check on the top window skips the snapshot and marks the event
        // handled.
        if (keyboardDetector.wasKeyboardRecentlyClosed(window)) {
            LOG.log('d', "We don't take snapshot on open keyboard");
            eventInfo.markHandled();
            return ProcessResult.Processed;
        }
        // Quality settings depend on the device density and the event type and are stored on the
        // event before capture; the canvas is sized to the top window at the settings' scale
        // factor.
        QualitySettings qualitySettings =
                bitmapConfigurator.getSettings(scaleFactor, eventInfo.getType());
        eventInfo.setQualitySettings(qualitySettings);

        RenderOps painter =
                painterFactory.prepareCanvas(window.getWidth(),
                        window.getHeight(),
                        bitmapConfigurator.getConfig(),
                        qualitySettings.getScaleFactor());
        if(LOG.isDebugEnabled()) {
            logScaleInfo(window.getWidth(),
                    window.getHeight(),
                    qualitySettings.getScaleFactor());
        }
        // The outer try makes sure the painter is restored and per-event timing is cleared for
        // every outcome once a canvas exists.
        try {
            SnapshotResult snapshotResult;
            try {
                snapshotResult = actionsByEventType.get(eventType).capture(eventInfo, painter);
            } catch (InterruptedTaskException e) {
                LOG.log('e', "Snapshot was aborted, this event won't have a snapshot", e);
                return ProcessResult.Processed;
            } catch (ChainedRuntimeException e) {
                LOG.log('e', "Failed to run action on UI thread, this event won't have a snapshot", e);
                return ProcessResult.Processed;
            } catch (Exception e) {
                LOG.log('e', "Failed taking snapshot", e);
                LOG.log('i', "Recycling painter object");
                painterFactory.reset();
                return ProcessResult.Discard;
            }
            // Failure, returned only by the touch action when the event has no parent view,
            // discards the event; BitmapNotTaken keeps it without an image.
            if (snapshotResult == SnapshotResult.Failure) {
                LOG.log('w', "Failed to take a snapshot !!");
                return ProcessResult.Discard;
            } else if (snapshotResult == SnapshotResult.BitmapNotTaken) {
                LOG.log('d', "Snapshot should not be taken for this event");
                return ProcessResult.Processed;
            } else {
                eventInfo.setSnapshot(painter.compressToJpeg(qualitySettings.getQuality()));
                eventInfo.markFinished();
                // Exceeding the CPU threshold is only logged, with the stack description and
                // masking mode; the snapshot is still kept.
                if (cpuTimeMillis > cpuMonitor.getCpuThreshold()) {
                    LOG.log('s', "cpu process time for event %s took %d which exceed threshold of %d. Screen Hierarchy: %s. maskOnUiThread: %b", eventInfo.describe(), cpuTimeMillis, cpuMonitor.getCpuThreshold(), viewStack.describeStack(), lastMaskOnUiThread);
                }
                return ProcessResult.Processed;
            }
        } finally {
            // Runs after the return value is chosen: timing goes onto the event, restoreCanvas
            // errors are logged rather than thrown, and both shared fields return to their initial
            // values for the next event.
            eventInfo.setElapsedTime(cpuTimeMillis);
            try {
                painter.restoreCanvas();
            } catch (Exception e) {
                LOG.log('e', "Exception when trying to recycle painter object", e);
            }
            cpuTimeMillis = 0;
            lastMaskOnUiThread = false;
        }
    }

    @Override
    public void onConfig(Configuration2 configuration) {
        // The delay is configured in seconds and stored in milliseconds, e.g. 0.25 becomes 250;
        // the mode string is parsed into SnapshotMode by name, defaulting to All.
        minDelayMillis =
                configuration.getFloat("minimumSecondsDelayBetweenSnapshot",
                        DEFAULT_DELAY_SECONDS) * 1000;
        snapshotEnabled =
                configuration.getBoolean("takeSnapshot", true);
        maskOnUiThread =
                configuration.getBoolean("maskOnUIThread", true);
        snapshotMode = EnumUtils.parse(SnapshotMode.class, configuration.getString("snapshotMode", SnapshotMode.All.name()));
        // The rectangle collector is configured from the same configuration object.
        masker.onConfig(configuration);
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.EVENT_TYPES;
    }

    @ApiInternal
    public long getCpuTimeMillis() {
        return cpuTimeMillis;
    }

    @Override
    public String toString() {
        return SnapshotProcessor.class.getSimpleName();
    }

    public enum SnapshotResult {
        BitmapTaken, BitmapNotTaken, Failure
    }

    public interface SnapshotAction {
        public SnapshotResult capture(EventInfo eventInfo, RenderOps paint) throws InterruptedTaskException;
    }

    public enum SnapshotMode{
        Load,
        All
    }

    /**
     * Mask-collection job run through lifecycleRegistry; results are kept in volatile fields so
     * values written in run are visible to the thread that reads them in takeSnapshot.
     */
    public class SnapshotTask implements LifecycleRegistry.LifecycleListener {
        private volatile EventInfo event;
        private volatile RenderOps painter;
        private volatile boolean done = false;
        private volatile long elapsedMillis = 0;
        private volatile Collection<Rect> masks;
        /**
         * Decided per run: true when the processor allows UI-thread masking and at least one
         * visible element is both enabled and hooked.
         */
        private boolean maskOnUiThread = false;

        public SnapshotTask(RenderOps painter,
                     EventInfo event) {
            this.painter = painter;
            this.event = event;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();

            masks = new HashSet<Rect>();

            long onlyMaskTime = (System.currentTimeMillis()-startTime);

            Collection<HookTarget> windows =
                    viewStack.getVisibleElements();
            // With UI-thread masking, each window's rectangles are drawn on the painter as soon as
            // they are collected; otherwise they accumulate in masks for takeSnapshot to draw.
            if(SnapshotProcessor.this.maskOnUiThread){
                for(HookTarget window : windows) {
                    if (window.isEnabled() && window.isHooked()){
                        LOG.log('i', "About to mask on UI thread as window hierarchy contains at least 1 float window. hierarchy depth: %d. float window %s", windows.size(), window);
                        this.maskOnUiThread = true;
                        break;
                    }
                }
            }


            for (HookTarget window : windows) {
                // Unhooked elements contribute no masks. Each hooked one is configured with the
                // painter and event, then asked for mask rectangles keyed by its activity name, or
                // by the event's activity name when it has no activity, along with its root view,
                // enabled flag and hash code.
                if (window.isHooked()) {
                    String key;
                    Activity activity = window.getActivity();
                    if (activity != null) {
                        key =  SensitiveDataManagerImpl.getActivityName(activity);
                    }else{
                        key = event.getActivityName();
                    }
                    window.configure(painter, event);
                    Collection<Rect> maskAreas = masker.collectRects(key, window.getRootView(), window.isEnabled(), window.hashCode());
                    if(this.maskOnUiThread) {
                        painter.drawRects(maskAreas);
                    }else{
                        masks.addAll(maskAreas);
                    }
                } else {
                    LOG.log('s', "ViewElement not visible %s",window );
                }
            }
            // done is set only after every window has been handled, so an exception during the
            // loop leaves it false.
            done = true;
            elapsedMillis = (System.currentTimeMillis()-startTime);
            LOG.log('d', "total run on UI thread %d mls, only mask %d mls", elapsedMillis,onlyMaskTime);
        }

        @ApiInternal
        public boolean isMaskOnUiThread() {
            return maskOnUiThread;
        }

        public long getElapsedMillis() {
            return elapsedMillis;
        }

        public boolean isDone() {
            return this.done;
        }
    };
}
