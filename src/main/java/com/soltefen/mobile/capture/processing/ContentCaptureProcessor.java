/*
 * Extracts visible text from an event's view tree and matches it against content rules. process
 * first checks a feature flag, then compares the configured capture level with the level that the
 * event's gesture type or trigger needs. If capture is allowed, it loads the "content" rules and
 * the event into fields, walks the tree with a TextCollector, and stores the collected strings on
 * the event as its view names. The collector calls scanText for each accepted string, and scanText
 * reads those fields, so they are set only for one traversal and cleared in a finally block.
 * onConfig sets the capture level and both length limits.
 */
package com.soltefen.mobile.capture.processing;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltefen.mobile.config.ConfigListener;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.event.CustomEventRepository;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.RuleEvent;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.view.ViewTraversal;
import com.soltefen.mobile.viewstack.AgentContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Marshal data for {@link CustomEventRepository} evaluation.
 * The rules contain text, the text is extracted from the view tree,
 * and then passed to {@link CustomEventRepository#processEvent(RuleEvent, EventInfo, String)}.
 * After the text collection it assigns the set of collected text to {@link EventInfo#setViewNames(Collection)}.
 */
public class ContentCaptureProcessor extends EventProcessor implements ConfigListener {
    /**
     * Capture levels are ordered: a configured level captures every event whose required level is
     * at or below it, so higher numbers capture more.
     */
    public static final int TYPE_SCREENS = 1;
    public static final int TYPE_SEGMENTS = 2;
    public static final int TYPE_GESTURES = 3;
    public static final int TYPE_MOTION_GESTURES = 4;
    /**
     * TYPE_DEFAULT is higher than any level captureLevelFor can return, so an event that neither
     * map covers is never captured through a configured level.
     */
    public static final int TYPE_DEFAULT = 5;
    public static final String SEGMENTS_KEY = "segments";

    @ApiInternal
    public static final String SCREENS_KEY = "screens";
    public static final String GESTURES_KEY = "gestures";
    public static final String MOTION_GESTURES_KEY = "motionGestures";
    /**
     * Minimal capture level required per trigger method.
     <ul>
     <li>{@link TriggerType#Activity}</li>
     <li>{@link TriggerType#Dialog}</li>
     <li>{@link TriggerType#Fragment}</li>
     <li>{@link TriggerType#Key}</li>
     </ul>
    */
    public static final Map<TriggerType, Integer> minLevelByEventSource = new HashMap<>(4);

    static {
        // Activity and dialog triggers need only level 1, so every level from captureLevelFor
        // captures them, while key triggers need the gesture level.
        minLevelByEventSource.put(TriggerType.Activity, TYPE_SCREENS);
        minLevelByEventSource.put(TriggerType.Dialog, TYPE_SCREENS);
        minLevelByEventSource.put(TriggerType.Fragment, TYPE_SEGMENTS);
        minLevelByEventSource.put(TriggerType.Key, TYPE_GESTURES);
    }

    /**
     * Convenient mechanism to identify if the user supplied capture level
     * is capturing content on a gesture event or not.
     <ul>
     <li>{@link EventType#Tap}</li>
     <li>{@link EventType#LongPress}</li>
     <li>{@link EventType#Swipe}</li>
     <li>{@link EventType#Scroll}</li>
     </ul>
     */
    public static final Map<EventType, Integer> minLevelByGestureType = new HashMap<>(4);

    static {
        // This map is consulted before the trigger map, so a Tap needs level 3 whatever its
        // trigger is.
        minLevelByGestureType.put(EventType.Tap, TYPE_GESTURES);
        minLevelByGestureType.put(EventType.LongPress, TYPE_GESTURES);
        minLevelByGestureType.put(EventType.Swipe, TYPE_MOTION_GESTURES);
        minLevelByGestureType.put(EventType.Scroll, TYPE_MOTION_GESTURES);
    }

    public final ViewTraversal viewTraverser;
    public final SensitiveDataManager sensitiveDataManager;
    public final FeatureFlags featureFlags;
    public final CustomEventRepository customEventRepository;

    /**
     * The default SEGMENTS (2) captures activity, dialog and fragment triggers but no gestures;
     * onConfig replaces it.
     */
    public Integer captureLevel = TYPE_SEGMENTS;
    /**
     * Set only while process runs a traversal; scanText does nothing while either this or
     * currentEvent is null.
     */
    public Collection<RuleEvent> segmentRules;
    public EventInfo currentEvent;
    /**
     * Per-string cap: a longer text is skipped whole, not truncated.
     */
    public int maxElementLength = 1000;
    /**
     * Cap on the summed length of the distinct texts accepted for one event.
     */
    public int maxViewLength = 10_000;

    public ContentCaptureProcessor(ViewTraversal viewTraverser, AgentContext context) {
        this.viewTraverser = viewTraverser;
        sensitiveDataManager = (SensitiveDataManager) context.getService(7);
        featureFlags = (FeatureFlags) context.getService(12);
        customEventRepository = (CustomEventRepository) context.getService(24);
    }

    /**
     * Maps the config string to a level, ignoring case; null or an unknown value falls back to
     * SEGMENTS, so "Gestures" gives 3 and "all" gives 2.
     */
    public static int captureLevelFor(String str) {
        if (SCREENS_KEY.equalsIgnoreCase(str)) {
            return TYPE_SCREENS;
        }
        if (SEGMENTS_KEY.equalsIgnoreCase(str)) {
            return TYPE_SEGMENTS;
        }
        if (GESTURES_KEY.equalsIgnoreCase(str)) {
            return TYPE_GESTURES;
        }
        if (MOTION_GESTURES_KEY.equalsIgnoreCase(str)) {
            return TYPE_MOTION_GESTURES;
        }
        return TYPE_SEGMENTS;
    }


    /**
     * Runs each pending rule against one collected string and passes every hit to the repository
     * with the rule, the current event and the full string; completed rules are skipped and
     * matching is case-sensitive.
     */
    private void scanText(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        final Collection<RuleEvent> set = segmentRules;
        final EventInfo event = currentEvent;
        if (set == null || event == null) {
            return;
        }
        for (RuleEvent rule : set) {
            if (rule.isCompleted()) {
                continue;
            }
            final String pattern = rule.getRuleValue();
            boolean hit = false;

            // rule id 1: contains, rule id 2: starts with
            switch (rule.getRuleId()) {
                case 1:
                    hit = str.contains(pattern);
                    break;
                case 2:
                    hit = str.startsWith(pattern);
                    break;
                default:
                    // Rule ids other than 1 and 2 skip to the next rule, not just out of the
                    // switch.
                    continue;
            }

            if (hit) {
                customEventRepository.processEvent(rule, event, str);
            }
        }
    }

    /**
     * Whether {@link ContentCaptureProcessor#captureLevel} reaches the level required
     * for the event's gesture or, failing that, its trigger method.
     */
    private boolean isCaptureAllowed(EventInfo event, TriggerType triggerMethod) {
        Integer levelFound = null;
        EventType type = event.getCategory();

        // The gesture map wins whenever the category is listed in it; the trigger is used only for
        // unlisted or null categories.
        if (null != type && minLevelByGestureType.containsKey(type)) {
            levelFound = minLevelByGestureType.get(type);
        } else {
            if (minLevelByEventSource.containsKey(triggerMethod)) {
                levelFound = minLevelByEventSource.get(triggerMethod);
            }
        }

        if (null == levelFound) {
            levelFound = TYPE_DEFAULT;
        }

        // With captureOn "gestures" (3), a Tap needs 3 and is captured, a Swipe needs 4 and is
        // not, and a Fragment trigger with no category needs 2 and is captured.
        return captureLevel >= levelFound;
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.EVENT_TYPES;
    }

    @Override
    public ProcessResult process(EventInfo event, TriggerType triggerMethod) {

        ProcessResult result = ProcessResult.Processed;

        // Every path returns Processed, so this stage never halts the chain and only adds view
        // names; events whose flags equal 5 pass on untouched.
        if (!featureFlags.isEnabled(SampleFeature.contentCapture) || event.getFlags() == 5) {
            return result;
        }

        if (isCaptureAllowed(event, triggerMethod)) {
            try {

                // A fresh collector per event, so the text set and the running length start empty.
                TextCollector collector = new TextCollector();
                // Both fields must be set before the traversal, because the collector's scanText
                // calls read them.
                segmentRules = customEventRepository.getEvents("content");
                currentEvent = event;

                // traverse the hierarchy and collect text
                viewTraverser.traverse(event.getView(), collector);

                // update the textList
                event.setViewNames(collector.getTexts());
            } finally {
                // Cleared even if the traversal throws, so a later scanText call cannot match
                // against a stale event.
                currentEvent = null;
                segmentRules = null;
            }

        }

        return result;
    }

    @Override
    public void onConfig(Configuration2 config) {
        Configuration2 section = config.getSection("contentCapture");
        // Missing keys fall back to the same defaults as the field initializers.
        captureLevel = captureLevelFor(section.getString("captureOn", SEGMENTS_KEY));
        maxViewLength = section.getInt("maxViewLength", 10000);
        maxElementLength = section.getInt("maxElementLength", 1000);
    }
    @ApiInternal
    public int getCaptureLevel() {
        return captureLevel;
    }

    /**
     * Inner class so it reads the outer limits and calls scanText; it keeps distinct texts in
     * first-seen order.
     */
    public class TextCollector extends ViewTraversal.DefaultViewVisitor {

        public Set<String> texts = new LinkedHashSet<>();
        public int textLength = 0;

        /**
         * With limits of 1000 and 10000 and 9500 characters already kept, a 600-character text
         * fails (10100 > 10000) and is dropped, while a 400-character one still fits.
         */
        private boolean fitsLimits(CharSequence chars) {
            return chars.length() <= maxElementLength && (textLength + chars.length()) <= maxViewLength;
        }

        @Override
        public ViewTraversal.TraversalResult visitView(View view) {

            // Hidden or sensitive views are skipped with their whole subtree, so no text beneath
            // them is kept or scanned.
            if (view.getVisibility() != View.VISIBLE) {
                return ViewTraversal.TraversalResult.IgnoreChildren;
            }

            if (sensitiveDataManager.isViewSensitive(view)) {
                return ViewTraversal.TraversalResult.IgnoreChildren;
            }

            if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                final CharSequence text = textView.getText();
                if (!TextUtils.isEmpty(text) && fitsLimits(text)) {
                    final String str = text.toString();
                    // A repeated string adds nothing to the length but is still scanned, so rules
                    // see every occurrence.
                    if (texts.add(str)) {
                        textLength += text.length();
                    }
                    scanText(str);
                }

                // Ends the traversal once the length budget is used up; a text rejected only for
                // its own length does not stop it.
                if (textLength >= maxViewLength) {
                    return ViewTraversal.TraversalResult.Stop;
                }
            }
            return ViewTraversal.TraversalResult.Continue;
        }

        public Collection<String> getTexts() {
            return texts;
        }
    }
}
