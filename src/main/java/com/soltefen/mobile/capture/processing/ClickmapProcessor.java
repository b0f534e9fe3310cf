package com.soltefen.mobile.capture.processing;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.diagnostics.CollectionUtils;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.event.model.SelectorRect;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewTraversal;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.viewstack.AgentContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decides when to capture a clickmap (the selectors and bounds of clickable views) and records the
 * ranges already captured for each screen, so the same area is not captured twice.
 */
public class ClickmapProcessor extends EventProcessor implements ConfigListener {

    public static final String CLICKMAP_KEY = "clickmap";
    public static final String FORCE_CLICKMAP_KEY = "forceClickmap";
    public static final String CLICKMAPS_PER_SESSION_KEY = "clickmapsPerSession";
    public static final String CLICKMAP_CAPTURE_CHANCE_KEY = "clickmapCaptureChance";
    public static final String SCROLL_VIEW_KEY = "scrollView";
    public static final String MIN_SCREEN_RATIO_KEY = "minScreenRatio";
    public static final String MAX_NUM_OF_ITEMS_KEY = "maxNumOfItems";

    public static final Logger LOGGER = LogFactory.getLogger(ClickmapProcessor.class);

    /**
     * Maps a screen selector to captured vertical ranges (from, to) in pixels. The map is
     * concurrent, but the sets inside it are plain HashSets.
     */
    public Map<String, Set<Pair<Integer, Integer>>> clickmapPoints = new ConcurrentHashMap<>();
    public ViewTraversal treeWalker;
    public final FeatureFlags featureFlags;
    public boolean enabled;
    public boolean forceClickmap; // always capture, skipping the session limit and the capture chance
    /**
     * Never reset here, so the limit holds for this processor's lifetime.
     */
    public int sessionCount; // track number of clickmaps taken per session
    public int clickmapsPerSession; // limit number of clickmaps per session
    public float captureChance; // chance to take a clickmap
    public float minScreenRatio; // capture only if the target is scrollable & is >= this ratio of the screen height
    public int maxNumOfItems;   // capture only if the target is scrollable & has <= this amount of views

    public ClickmapProcessor(AgentContext services, ViewTraversal walker) {
        treeWalker = walker;
        this.services = services;
        this.featureFlags = (FeatureFlags) services.getService(12);
    }

    private Collection<SelectorRect> collectClickables(View view) {
        if (view.getResources() == null) {
            // A null result passes the isEmpty check in process, so no clickmap is produced.
            return null;
        }
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();

        ClickmapViewVisitor clickmapViewVisitor = new ClickmapViewVisitor(displayMetrics);
        treeWalker.traverse(view, clickmapViewVisitor);
        return clickmapViewVisitor.collectElements();
    }

    private void addClickArea(String key, int positionFrom, int positionTo) {
        // The check and the put are not atomic.
        if (!clickmapPoints.containsKey(key)) {
            clickmapPoints.put(key, new HashSet<Pair<Integer, Integer>>());
        }
        clickmapPoints.get(key).add(new Pair<>(positionFrom, positionTo));
    }

    /**
     * Decides whether to take a clickmap for the event.
     * Screens that already have a clickmap are skipped, and so are taps inside an already captured range.
     * Otherwise a clickmap is taken when forced, or by chance while under the per-session limit.
     *
     * @param eventInfo EventInfo
     * @param type      TriggerType
     * @return true if the event is legal to have a clickmap, false otherwise.
     */
    private boolean shouldCapture(EventInfo eventInfo, TriggerType type) {
        if (!enabled) {
            return false;
        }

        if (type == TriggerType.Fragment && clickmapPoints.containsKey(eventInfo.getViewName())) {
            return false;
        }

        if (type == TriggerType.Activity && clickmapPoints.containsKey(eventInfo.getActivityName())) {
            return false;
        }

        if (type == TriggerType.Dialog && clickmapPoints.containsKey(selectorWithTarget(eventInfo))) {
            return false;
        }

        // A tap inside an already captured range, or on a screen with ranges whose target is not a
        // qualifying scroll view, produces no clickmap.
        if (EventType.isTapLike(eventInfo.getCategory()) && !isScrollOutOfRange(eventInfo)) {
            return false;
        }

        if (forceClickmap) {
            return true;
        }

        // limit amount of clickmaps taken for a session
        if (sessionCount >= clickmapsPerSession) {
            return false;
        }

        // A configured value of 0.1 gives a 10 percent chance per eligible event.
        float sampleChance = captureChance * 100F;

        // disable clickmap
        if (sampleChance == 0) {
            return false;
        }

        double chance = Math.random() * 100D;

        // Only successful samples count against the session limit; forced captures are never
        // counted.
        if (sampleChance >= chance) {
            sessionCount++;
            return true;
        }

        return false;
    }

    private String selectorOf(EventInfo eventInfo) {
        if (eventInfo.getDialog() != null) {
            return selectorWithTarget(eventInfo);
        }

        if (!TextUtils.isEmpty(eventInfo.getViewName())) {
            return eventInfo.getViewName();
        }

        return eventInfo.getActivityName();
    }

    private String selectorWithTarget(EventInfo eventInfo) {
        return eventInfo.getActivityName() + ">" + eventInfo.getDialog().toString();
    }

    private int scrollOffset(EventInfo eventInfo) {
        View view = eventInfo.getViewRef() != null ? eventInfo.getViewRef().get() : null;

        if (null != view && view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            // A ScrollView holds at most one direct child; its item count is the number of that
            // child's children, or 1 if the child is not a ViewGroup.
            int totalItems = scrollView.getChildCount() >= 1 ? 1 : 0;

            if (totalItems >= 1) {
                View child = scrollView.getChildAt(0);
                if (child instanceof ViewGroup) {
                    totalItems = ((ViewGroup) child).getChildCount();
                }
            }

            DisplayMetrics displayMetrics = eventInfo.getView().getResources().getDisplayMetrics();
            int screenHeight = displayMetrics.heightPixels;
            // Example with the defaults: on a 2000 px screen, the scroll view must be at least
            // 1600 px tall and hold 1 to 50 items; otherwise -1 means not qualifying.
            if (totalItems > 0 &&
                    scrollView.getHeight() >= screenHeight * minScreenRatio &&
                    totalItems <= maxNumOfItems) {
                return scrollView.getScrollY();
            }
        }

        return -1;
    }

    /**
     * Checks whether a touch action happened outside the captured ranges of a selector
     *
     * @param eventInfo {@linkplain EventInfo}
     * @return true if no range is recorded for the selector or the touch lies outside all recorded ranges,
     * false if it lies inside one or the View is NOT a qualifying scrollable view
     */
    private boolean isScrollOutOfRange(EventInfo eventInfo) {
        String selector = selectorOf(eventInfo);
        Set<Pair<Integer, Integer>> areas = clickmapPoints.get(selector);
        // A selector with no recorded ranges always counts as out of range.
        if (CollectionUtils.isEmpty(areas)) {
            return true;
        }

        Rect visibleRect = ViewUtils.getGlobalVisibleBounds(eventInfo.getParentView());

        // find out if clicked view resides in non scrollable view
        int scrollOffset = scrollOffset(eventInfo);
        if (-1 == scrollOffset) { // non scrollable view
            return false;
        }

        // The tap position is the parent's visible top plus the scroll offset. Ranges are
        // inclusive at both ends.
        int viewPos = visibleRect.top + scrollOffset;

        for (Pair<Integer, Integer> area : areas) {
            if (viewPos >= area.first && viewPos <= area.second) {
                return false;
            }
        }

        return true;
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType type) {
        // only care for activity, fragment, dialog, tap-like or tilt events
        // events with flag 5 are ignored
        if ((type == TriggerType.Activity || type == TriggerType.Fragment || type == TriggerType.Dialog ||
                EventType.isTapLike(eventInfo.getCategory()) || eventInfo.getCategory() == EventType.Tilt) && eventInfo.getFlags() != 5) {
            // A tilt clears all recorded ranges but keeps the keys, so screens already captured by
            // activity, fragment or dialog stay skipped, while taps may capture again.
            if (eventInfo.getCategory() == EventType.Tilt) {
                for (Set<Pair<Integer, Integer>> value : clickmapPoints.values()) {
                    value.clear();
                }

                return ProcessResult.Processed;
            }

            if (shouldCapture(eventInfo, type)) {
                View view = eventInfo.getView();
                Collection<SelectorRect> selectorRects = collectClickables(view);
                if (!CollectionUtils.isEmpty(selectorRects)) {
                    eventInfo.setSelectors(selectorRects);
                    eventInfo.setType(EventCategory.clickMap);
                    eventInfo.setUuid(UUID.randomUUID());

                    DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
                    int screenHeight = displayMetrics.heightPixels;

                    if (type == TriggerType.Activity) {
                        addClickArea(eventInfo.getActivityName(), 0, screenHeight);
                    }

                    if (type == TriggerType.Fragment) {
                        addClickArea(eventInfo.getViewName(), 0, screenHeight);
                    }

                    if (type == TriggerType.Dialog) {
                        addClickArea(selectorWithTarget(eventInfo), 0, screenHeight);
                    }

                    // If the view is not a qualifying scroll view, the offset is -1, so the range
                    // recorded is from -1 to screenHeight-1.
                    if (EventType.isTapLike(eventInfo.getCategory())) {
                        int scrollOffset = scrollOffset(eventInfo);
                        addClickArea(selectorOf(eventInfo), scrollOffset, scrollOffset + screenHeight);
                    }
                }
            }

            return ProcessResult.Processed;
        }

        return ProcessResult.Processed;
    }

    @Override
    public void onConfig(Configuration2 configuration) {
        // When the feature is disabled, the other settings keep their previous values, but
        // shouldCapture stops at the enabled check.
        enabled = featureFlags.isEnabled(SampleFeature.clickmap);
        Configuration2 clickmapConfig = configuration.getSection(CLICKMAP_KEY);
        if (enabled) {
            forceClickmap = clickmapConfig.getBoolean(FORCE_CLICKMAP_KEY, Boolean.FALSE);
            // Defaults: 1 clickmap per session, a 10 percent chance, and a scroll view at least
            // 0.8 of the screen height with at most 50 items.
            clickmapsPerSession = clickmapConfig.getInt(CLICKMAPS_PER_SESSION_KEY, 1);
            captureChance = clickmapConfig.getFloat(CLICKMAP_CAPTURE_CHANCE_KEY, 0.1F);
            Configuration2 scrollConfig = clickmapConfig.getSection(SCROLL_VIEW_KEY);
            minScreenRatio = scrollConfig.getFloat(MIN_SCREEN_RATIO_KEY, 0.8F);
            maxNumOfItems = scrollConfig.getInteger(MAX_NUM_OF_ITEMS_KEY, 50);
        }
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.CLICKMAP_KEYS;
    }

    @Override
    public String toString() {
        return ClickmapProcessor.class.getSimpleName();
    }
}
