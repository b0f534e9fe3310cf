/*
 * Holds the mutable details of one captured event: its name, activity, category and type, plus
 * whichever of views, touch targets, page timers, snapshot, crash data or custom data apply. Most
 * constructors chain down to the (name, activityName) one, which sets the final eventName and
 * logs. Each layer above it then sets the EventType category or the EventCategory type along with
 * its own fields. Fields are public and are also reached through getters and setters, and the
 * static reset drops the view, dialog, custom data and thread references.
 */
package com.soltefen.mobile.event.model;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;

import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.httpcapture.ExplorerData;
import com.soltefen.mobile.touch.TouchEventInfo;
import com.soltefen.mobile.events.MapPayload;
import com.soltefen.mobile.events.MetricsEvent;
import com.soltefen.mobile.x.payload.JsonProvider;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.monitor.TimerPair;
import com.soltefen.mobile.config.QualitySettings;
import com.soltefen.mobile.view.ViewInfo;
import com.soltefen.mobile.view.element.TapTarget;
import com.soltefen.mobile.view.element.WebElementInfo;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

public class EventInfo {
    /**
     * Bit flags for the flags field, with values 1, 2 and 4; FLAG_COMBINED is 2 | 4 = 6.
     */
    public static final int FLAG_PRIMARY = 1;
    public static final int FLAG_SECONDARY = 1 << 1;
    public static final int FLAG_TERTIARY = 1 << 2;
    public static final int FLAG_COMBINED = FLAG_SECONDARY | FLAG_TERTIARY;
    public static Logger LOG = LogFactory.getLogger(EventInfo.class);
    public final String eventName;
    /**
     * -1 marks an unset duration; the timed Activity constructor, the debug constructor and
     * setDuration overwrite it.
     */
    public long duration = -1L;
    /**
     * -1 means no position; only the Tilt constructor and setPosition set it.
     */
    public int position = -1;
    public EventType category;
    public String viewLabel;
    public ViewInfo viewInfo;
    public WebElementInfo webElement;
    public ExplorerData rawCapture;
    public String activityName;
    public Class pageClass;
    public StruggleEvent struggle;
    public Point startPoint;
    public Point endPoint;
    public View view;
    public View parentView;
    public int reserved;
    public TouchEventInfo primaryTarget;
    public TouchEventInfo secondaryTarget;
    public TapTarget tapTarget;
    /**
     * Defaults to userEvent; the rawCapture, custom and debug constructors, setType and
     * recordCrash replace it.
     */
    public EventCategory type = EventCategory.userEvent;
    public int flags;
    public TimerPair pageData;
    public Map<String, TimerPair> pageDataMap;
    public String pageName;
    public String pageGroup;
    public SnapshotKey snapshot;
    public Collection<SelectorRect> selectors;
    public WeakReference<View> viewRef;
    public Dialog dialog;
    public Long startTime;
    public String viewName;
    public MapPayload hierarchy;
    public JsonProvider pageMetadata;
    public UUID uuid;
    public JsonProvider attributes;
    public QualitySettings qualitySettings;
    public MetricsEvent metrics;
    /**
     * Holds the count passed to the debug constructor and is what getCount returns; the separate
     * count field is written by setCount and read by getCount2.
     */
    public int code;
    public Collection<Map<String, Object>> entries;
    public Collection<String> viewNames;
    public int count;
    public long elapsedTime;
    public Point touchPoint;
    public Throwable error;
    public Thread thread;
    public Map<Thread, StackTraceElement[]> stackTraces;
    public long timestamp;
    public String customName;
    public Map<String, Object> customData;
    public boolean fatal;
    /**
     * Stays -1 until setResult stores a value.
     */
    public int result = -1;
    public boolean handled = false;
    public boolean finished;

    @ApiInternal
    public EventInfo() {
        activityName = null;
        eventName = null;
        LOG.log('i',"create empty EventInfo, for unit test only!!!!");
    }

    public EventInfo(String name, Class c, String activityName, View view) {
        this(name, EventType.Activity, activityName);
        pageClass = c;
        this.view = view;
    }

    /**
     * Same as the previous constructor, but also stores a duration and view flags.
     */
    public EventInfo(String name, Class c, String activityName, View view, int viewFlags, long time) {
        this(name, EventType.Activity, activityName);
        duration = time;
        pageClass = c;
        this.view = view;
        flags = viewFlags;
    }

    /**
     * Base of most constructor chains: it sets the final eventName and logs, while category stays
     * null and type stays userEvent unless an outer constructor sets them.
     */
    public EventInfo(String name, String activityName) {
        eventName = name;
        this.activityName = activityName;
        LOG.log('i', "create EventInfo");
    }

    /**
     * Builds a PageUnload event with the page's timer pair and a map of named timers.
     */
    public EventInfo(String name, Class c, String activityName, TimerPair timerPair, Map<String, TimerPair> timerPairs) {
        this(name, EventType.PageUnload, activityName);
        pageClass = c;
        pageData = timerPair;
        pageDataMap = timerPairs;
    }

    public EventInfo(String name, EventType category, String activityName) {
        this(name, activityName);
        this.category = category;
    }

    public EventInfo(String name, EventType category, String activityName, View target) {
        this(name, activityName);
        this.category = category;
        view = target;
    }

    /**
     * Chains through the primary-target constructor, so primary must be non-null because
     * setPrimaryTarget reads its first point.
     */
    public EventInfo(String name, TouchEventInfo primary, TouchEventInfo secondary, EventType category, View view, String activityName) {
        this(name, primary, category, view, activityName);
        secondaryTarget = secondary;
    }

    /**
     * Builds a Tilt event holding a position.
     */
    public EventInfo(String name, int position, String activityName) {
        this(name, activityName);
        this.category = EventType.Tilt;
        this.position = position;
    }

    /**
     * Sets the EventCategory type, which is separate from the EventType category.
     */
    public EventInfo(String name, EventCategory type, String activityName) {
        this(name, activityName);
        this.type = type;
    }

    public EventInfo(String name, EventCategory type, String viewLabel, String activityName) {
        this(name, type, activityName);
        this.viewLabel = viewLabel;
    }

    /**
     * Builds an Alert event holding the dialog and its view.
     */
    public EventInfo(String name, Dialog dialog, View view, String activityName) {
        this(name, EventType.Alert, activityName);
        this.dialog = dialog;
        this.view = view;
    }

    /**
     * Gets type userEvent through the chain and then category Activity, and stores viewLabel as
     * both viewName and viewLabel.
     */
    public EventInfo(String name, View targetView, View targetParentView, String activityName, String viewLabel, int flags) {
        this(name, EventCategory.userEvent, activityName);
        this.viewName = viewLabel;
        this.viewLabel = viewLabel;
        this.view = targetView;
        this.parentView = targetParentView;
        this.category = EventType.Activity;
        this.flags = flags;
    }

    public EventInfo(String name, TouchEventInfo primary, EventType category, View view, String activityName) {
        this(name, category, activityName);
        setPrimaryTarget(primary);
        this.view = view;
    }

    /**
     * Builds a Tap event whose type is userEvent.
     */
    public EventInfo(String name, TapTarget tapTarget, String activityName) {
        this(name, EventCategory.userEvent, activityName);
        this.tapTarget = tapTarget;
        this.category = EventType.Tap;
    }

    /**
     * Builds a rawCapture-typed event around the captured data.
     */
    public EventInfo(String name, ExplorerData rawCapture, String activityName) {
        this(name, EventCategory.rawCapture, activityName);
        this.rawCapture = rawCapture;
    }

    /**
     * Builds a custom-typed event with its own name and data map.
     */
    public EventInfo(String name, String customName, Map<String, Object> customData, String activityName) {
        this(name, EventCategory.custom, activityName);
        this.customName = customName;
        this.customData = customData;
    }

    /**
     * Does not chain, so it skips the log and leaves activityName and category null; type becomes
     * debug and the count goes into code.
     */
    public EventInfo(String name, int count, String group, long time, String pageName, Collection<Map<String, Object>> entries) {
        this.eventName = name;
        this.duration = time;
        this.code = count;
        this.pageGroup = group;
        this.pageName = pageName;
        this.entries = entries;
        this.type = EventCategory.debug;
    }

    /**
     * Clears only view, parentView, dialog, customData and thread; every other field keeps its
     * value.
     */
    public static void reset(EventInfo eventInfo) {
        eventInfo.dialog = null;
        eventInfo.parentView = null;
        eventInfo.view = null;
        eventInfo.customData = null;
        eventInfo.thread = null;
    }

    public int getCount() {
        return code;
    }

    public MetricsEvent getMetrics() {
        return metrics;
    }

    public TouchEventInfo getSecondaryTarget() {
        return secondaryTarget;
    }

    public TouchEventInfo getPrimaryTarget() {
        return primaryTarget;
    }

    public int getPosition() {
        return position;
    }

    public WeakReference<View> getViewRef() {
        return viewRef;
    }

    public Point getTouchPoint() {
        return touchPoint;
    }

    public Collection<Map<String, Object>> getEntries() {
        return entries;
    }

    public ExplorerData getRawCapture() {
        return rawCapture;
    }

    public View getView() {
        return view;
    }

    public Map<Thread, StackTraceElement[]> getStackTraces() {
        return stackTraces;
    }

    public int getFlags() {
        return flags;
    }

    public String getViewLabel() {
        return viewLabel;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public String getEventName() {
        return eventName;
    }

    public int getCount2() {
        return count;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public StruggleEvent getStruggle() {
        return struggle;
    }

    public Throwable getError() {
        return error;
    }

    public long getDuration() {
        return duration;
    }

    public Collection<String> getViewNames() {
        return viewNames;
    }

    public ViewInfo getViewInfo() {
        return viewInfo;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFatal() {
        return fatal;
    }

    public boolean isHandled() {
        return handled;
    }

    public String describe() {
        // String.format prints a null activity or category as the text null.
        return String.format("Event at activity %s. Action %s", activityName, category);
    }

    public EventType getCategory() {
        return category;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setViewInfo(ViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    public void setWebElement(WebElementInfo webElementInfo) {
        // webElementInfo must be non-null, because its point is also copied into startPoint.
        webElement = webElementInfo;
        startPoint = webElementInfo.getPoint();
    }

    public void setCategory(EventType category) {
        this.category = category;
    }

    public void setType(EventCategory cat) {
        type = cat;
    }

    public void setSnapshot(SnapshotKey snapshot) {
        this.snapshot = snapshot;
    }

    public void setStruggle(StruggleEvent struggle) {
        this.struggle = struggle;
    }

    public void setSecondaryTarget(TouchEventInfo touchInfo) {
        secondaryTarget = touchInfo;
    }

    public void setSelectors(Collection<SelectorRect> selectorPositions) {
        selectors = selectorPositions;
    }

    public void recordCrash(Throwable throwable, Thread thread, Map<Thread, StackTraceElement[]> all,
                            long timestamp, boolean fatalOrNot) {
        // Turns the event into a crash report whatever its earlier type was, keeping the error,
        // the crashing thread, every thread's stack and the timestamp.
        type = EventCategory.crashReport;
        error = throwable;
        this.thread = thread;
        stackTraces = all;
        this.timestamp = timestamp;
        fatal = fatalOrNot;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setViewRef(WeakReference<View> viewRef) {
        this.viewRef = viewRef;
    }

    public void setPageDataMap(Map<String, TimerPair> referenceTimersMapSnapshot) {
        pageDataMap = referenceTimersMapSnapshot;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setHierarchy(MapPayload hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setPageMetadata(JsonProvider pageMetadata) {
        this.pageMetadata = pageMetadata;
    }

    public void setPageData(TimerPair timerPair) {
        pageData = timerPair;
    }

    public void setMetrics(MetricsEvent metrics) {
        this.metrics = metrics;
    }

    public void setAttributes(JsonProvider attributes) {
        this.attributes = attributes;
    }

    public void markHandled() {
        handled = true;
    }

    public Class getPageClass() {
        return pageClass;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(long time) {
        duration = time;
    }

    public void setTouchPoint(Point point) {
        touchPoint = point;
    }

    public void setParentView(View view) {
        parentView = view;
    }

    public void setPrimaryTarget(TouchEventInfo touchInfo) {
        // Copies the target's first point into startPoint, so touchInfo must be non-null.
        this.startPoint = touchInfo.getFirstPoint();
        this.primaryTarget = touchInfo;
    }

    public void setViewLabel(String newName) {
        viewLabel = newName;
    }

    public void setViewNames(Collection<String> viewNames) {
        this.viewNames = viewNames;
    }

    public void markFinished() {
        finished = true;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getResult() {
        return result;
    }

    public void setCount(int clipCount) {
        count = clipCount;
    }

    public View getParentView() {
        return parentView;
    }

    public SnapshotKey getSnapshot() {
        return snapshot;
    }

    public Collection<SelectorRect> getSelectors() {
        return selectors;
    }

    public TimerPair getPageData() {
        return pageData;
    }

    public void setQualitySettings(QualitySettings qualitySettings) {
        this.qualitySettings = qualitySettings;
    }

    public QualitySettings getQualitySettings() {
        return qualitySettings;
    }

    public JsonProvider getAttributes() {
        return attributes;
    }

    public UUID getUuid() {
        return uuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Thread getThread() {
        return thread;
    }

    public String getCustomName() {
        return customName;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public TapTarget getTapTarget() {
        return tapTarget;
    }

    public WebElementInfo getWebElement() {
        return webElement;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getPageName() {
        return pageName;
    }

    public JsonProvider getPageMetadata() {
        return pageMetadata;
    }

    public EventCategory getType() {
        return type;
    }

    public MapPayload getHierarchy() {
        return hierarchy;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public Map<String, TimerPair> getPageDataMap() {
        return pageDataMap;
    }

    public String getViewName() {
        return viewName;
    }

    public String getPageGroup() {
        return pageGroup;
    }
}
