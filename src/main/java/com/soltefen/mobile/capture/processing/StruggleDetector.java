/*
 * Groups struggle rules by the trigger type that feeds them and builds each rule from the struggle
 * settings. The constructor creates one rule for each enabled struggle type and files it under
 * that type's default trigger, so getRules(trigger) yields the rules that apply to an incoming
 * event of that kind. The dead-click and zoom rules judge a single event by its gesture and view.
 * The rage-click and too-many-tilts rules extend WindowedStruggleRule and work on deques owned by
 * the EventBuffer passed in. When a rule matches, execute attaches a StruggleEvent to the event.
 */
package com.soltefen.mobile.capture.processing;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.event.model.StruggleEvent;
import com.soltefen.mobile.capture.processing.StruggleHandler.StruggleTask;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;

import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class StruggleDetector {

    public static final Logger LOGGER = LogFactory.getLogger(StruggleHandler.class);

    public static Logger getLogger() {
        return LOGGER;
    }

    public final EventBuffer eventBuffer;
    /**
     * Each LinkedHashSet keeps its rules in creation order, which follows the declaration order of
     * StruggleType.
     */
    public final Map<TriggerType, Collection<StruggleTask>> rulesByTrigger = new HashMap<>();

    /**
     * Upper bound on how many ancestor levels the dead-click rule inspects for a click listener.
     */
    public static final int MAX_PARENT_DEPTH = 5;

    /**
     * Returns null, not an empty collection, for a trigger that has no enabled rule.
     */
    public Collection<StruggleTask> getRules(TriggerType trigger) {
        if (rulesByTrigger.containsKey(trigger)) {
            return rulesByTrigger.get(trigger);
        } else return null;
    }

    /**
     * Expects configSettings to hold an entry for every StruggleType, because each lookup is
     * dereferenced with no null check. Unlike EventBuffer, a missing entry here throws.
     */
    public StruggleDetector(Map<StruggleEvent.StruggleType, StruggleConfig.StruggleSettings> configSettings, EventBuffer eventBuffer) {
        this.eventBuffer = eventBuffer;
        final Map<StruggleEvent.StruggleType, TriggerType> defaultTriggers = StruggleHandler.defaultTriggerMethods();
        for (StruggleEvent.StruggleType type : StruggleEvent.StruggleType.values()) {
            if (configSettings.get(type).isEnabled()) {
                final TriggerType triggerMethod = defaultTriggers.get(type);
                if (!rulesByTrigger.containsKey(triggerMethod)) {
                    rulesByTrigger.put(triggerMethod, new LinkedHashSet<StruggleTask>());
                }
                final StruggleTask rule = createRule(configSettings, type);

                rulesByTrigger.get(defaultTriggers.get(type)).add(rule);
            }
        }
    }

    /**
     * Returns null for a type the switch does not handle, after logging an error.
     */
    private StruggleTask createRule(Map<StruggleEvent.StruggleType, StruggleConfig.StruggleSettings> configSettings, StruggleEvent.StruggleType type) {

        switch (type) {
            case DEAD_CLICK:
                return createDeadClickRule();
            case ZOOM:
                return createZoomRule(configSettings);
            case RAGE_CLICK:
                return createRageClickRule(configSettings);
            case TOO_MANY_TILTS:
                return createTooManyTiltsRule(configSettings);
            default:
                getLogger().log('e', "StruggleType not cover %s", type.name());
                return null;
        }
    }

    private StruggleTask createDeadClickRule() {
        return new StruggleHandler.StruggleTask() {

            private boolean isTapOrLongPress(EventType eventType) {
                return EventType.Tap == eventType || EventType.LongPress == eventType;
            }

            // Flags views that are expected to respond to clicks: plain Buttons, RadioGroups and
            // ImageButtons. CompoundButton subclasses such as checkboxes and switches are excluded
            // because they toggle their own state. A null view yields false.
            private boolean shouldHaveClickListener(View view) {
                boolean should = view != null && (((view instanceof Button) && !(view instanceof CompoundButton)) || view instanceof RadioGroup || view instanceof ImageButton);
                getLogger().log('d', "shouldHaveClickListener %s", should);
                return should;
            }

            @Override
            public TriggerType getTriggerMethod() {
                return TriggerType.Touch;
            }

            @Override
            public void execute(EventInfo event) {
                getLogger().log('d', "DeadClick action %s", StruggleEvent.StruggleType.DEAD_CLICK);
                event.setStruggle(new StruggleEvent(StruggleEvent.StruggleType.DEAD_CLICK, true, null));
            }

            @SuppressLint("NewApi")
            @Override
            public boolean accepts(EventInfo event) {
                // A dead click needs every condition to hold: a tap or long press, a non-null
                // parent view of a clickable-looking kind, no click listener on that view, and
                // none on its nearest ancestors. The null check comes before the view is
                // dereferenced.
                boolean accept = isTapOrLongPress(event.getCategory()) &&
                        event.getParentView() != null &&
                        shouldHaveClickListener(event.getParentView()) &&

                        !event.getParentView().hasOnClickListeners() &&
                        !hasClickListenerAncestor(event.getParentView());

                getLogger().log('d', "DeadClick accept %s", accept);
                return accept;
            }

            @SuppressLint("NewApi")
            private boolean hasClickListenerAncestor(View view) {
                // Walks up at most MAX_PARENT_DEPTH levels. A listener on the grandparent returns
                // true on the second pass. A listener on the sixth ancestor is never reached, so
                // that click is still reported as dead. Reaching a null parent ends the walk with
                // false.
                for (int deep = 0; deep < MAX_PARENT_DEPTH; deep++) {
                    View parent = ViewUtils.getParentGroup(view);
                    if (null != parent && parent.hasOnClickListeners()) {
                        return true;
                    } else if (parent == null) {
                        return false;
                    }
                    view = parent;
                }
                return false;
            }

            @Override
            public String toString() {
                return "deadClick";
            }
        };
    }

    private StruggleTask createTooManyTiltsRule(final Map<StruggleEvent.StruggleType, StruggleConfig.StruggleSettings> config) {
        // Counts tilts in the Tilt buffer against the configured repeat count and time window.
        // That buffer is the one EventBuffer fills.
        return new WindowedStruggleRule(eventBuffer.getEventQueue(TriggerType.Tilt),
                config.get(StruggleEvent.StruggleType.TOO_MANY_TILTS).getRepeatedActionTrigger(),
                config.get(StruggleEvent.StruggleType.TOO_MANY_TILTS).getTriggerTimeframeMs()) {
            @Override
            public TriggerType getTriggerMethod() {
                return TriggerType.Tilt;
            }

            @Override
            public void execute(EventInfo event) {
                getLogger().log('d', "Tilt action %s", StruggleEvent.StruggleType.TOO_MANY_TILTS);
                event.setStruggle(new StruggleEvent(StruggleEvent.StruggleType.TOO_MANY_TILTS, isTriggered(), getEventCount()));
            }

            // All tilts inside the window count together, with no spatial check like the one rage
            // clicks use.
            @Override
            public boolean areEventsRelated() {
                return true;
            }

            @Override
            public String toString() {
                return "tooManyTilts" + StruggleDetector.class.getSimpleName();
            }
        };
    }

    private StruggleTask createZoomRule(final Map<StruggleEvent.StruggleType, StruggleConfig.StruggleSettings> config) {
        return new StruggleTask() {

            private boolean isZoomGesture(EventType eventType) {
                return EventType.ZoomIn == eventType || EventType.ZoomOut == eventType;
            }

            // True for any ImageView whose scale type is not MATRIX. The instanceof test also
            // makes a null view yield false.
            private boolean isMatrixImage(View view) {
                return view instanceof ImageView && ImageView.ScaleType.MATRIX != ((ImageView) view).getScaleType();
            }

            @Override
            public TriggerType getTriggerMethod() {
                return TriggerType.Touch;
            }

            @Override
            public void execute(EventInfo event) {
                getLogger().log('d', "ZOOM action %s", StruggleEvent.StruggleType.ZOOM);

                event.setStruggle(new StruggleEvent(StruggleEvent.StruggleType.ZOOM, true, null));
            }

            @Override
            public boolean accepts(EventInfo event) {
                // Only a ZoomIn or ZoomOut gesture on such an ImageView counts as a zoom struggle.
                final boolean zoom = isZoomGesture(event.getCategory()) &&
                        isMatrixImage(event.getParentView());

                getLogger().log('d', "zoom accept %s", zoom);
                return zoom;
            }

            @Override
            public String toString() {
                return "zoom";
            }
        };
    }

    private StruggleTask createRageClickRule(final Map<StruggleEvent.StruggleType, StruggleConfig.StruggleSettings> configSettings) {
        // Uses the Touch buffer, which EventBuffer empties whenever an Activity or Dialog event
        // arrives, so taps before and after such an event are never counted together.
        return new WindowedStruggleRule(eventBuffer.getEventQueue(TriggerType.Touch),
                configSettings.get(StruggleEvent.StruggleType.RAGE_CLICK).getRepeatedActionTrigger(),
                configSettings.get(StruggleEvent.StruggleType.RAGE_CLICK).getTriggerTimeframeMs()) {
            private boolean isTapOrLongPress(EventType eventType) {
                return EventType.Tap == eventType || EventType.LongPress == eventType;
            }

            private boolean isValidView(View view) {
                return view != null && !(view instanceof WebView);
            }

            @Override
            public TriggerType getTriggerMethod() {
                return TriggerType.Touch;
            }

            @Override
            public void execute(EventInfo event) {
                event.setStruggle(new StruggleEvent(StruggleEvent.StruggleType.RAGE_CLICK, isTriggered(), getEventCount()));
            }

            @Override

            public boolean accepts(EventInfo event) {

                // The gesture and view checks run before super.accepts. Because of
                // short-circuiting, WebView touches and non-tap gestures never reach the windowed
                // logic.
                return isValidView(event.getParentView()) && isTapOrLongPress(event.getCategory()) && super.accepts(event);
            }

            @Override
            public void removeInvalidEvents() {
                // The base pruning runs first. After it, any record whose view is missing or not
                // VISIBLE is removed, so taps on hidden or absent views do not count toward the
                // threshold.
                super.removeInvalidEvents();

                final Deque<TouchRecord> touches = getEvents();
                if (!touches.isEmpty()) {
                    Iterator<TouchRecord> it = touches.iterator();
                    while (it.hasNext()) {
                        final TouchRecord tr = it.next();
                        final View view = tr.getView();
                        if (view == null || view.getVisibility() != View.VISIBLE) {
                            getLogger().log('d', "removeInvalidEvents - view not visible ");
                            it.remove();
                        }
                    }

                }
            }

            @Override
            public boolean areEventsRelated() {
                // getLast throws NoSuchElementException on an empty deque, so this step expects at
                // least one buffered touch.
                final Deque<TouchRecord> touches = getEvents();
                final TouchRecord last = touches.getLast();
                Rect origin = last.getLocation();
                final StruggleConfig.StruggleSettings rageClickSettings = configSettings.get(StruggleEvent.StruggleType.RAGE_CLICK);
                // Grows the last touch's rect on each side by the configured percent of its size.
                // For example, a 100 by 40 rect with percent 20 grows by 20 and 8 per side, to 140
                // by 56. The int casts truncate, so 20 percent of 47 gives 9.
                double rangePercentFromConfig = rageClickSettings.getPercent() * 0.01;
                int growWidthBy = (int) (origin.width() * rangePercentFromConfig);
                int growHeightBy = (int) (origin.height() * rangePercentFromConfig);

                // Increase the location rect according to config size.
                origin.inset(-growWidthBy, -growHeightBy);

                // Every buffered touch, including the last one, must lie wholly inside the grown
                // rect. A single touch outside it makes the touches unrelated.
                for (TouchRecord tr : touches) {
                    Rect touchLocation = tr.getLocation();
                    if (!origin.contains(touchLocation)) { // origin does not contain other location.
                        return false;
                    }
                }
                return true;
            }

            @Override
            public String toString() {
                return "rageClick" + super.toString();
            }
        };
    }
}
