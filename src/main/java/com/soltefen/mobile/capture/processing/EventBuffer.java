/*
 * Keeps a short history of captured events for each trigger type, so that windowed struggle rules
 * can look back over recent input. The constructor creates one deque for each trigger type that an
 * enabled struggle type maps to through StruggleHandler.defaultTriggerMethods(). addEvent wraps
 * the event in a TouchRecord and appends it to the matching deque. It then empties the deques of
 * any dependent trigger, so an Activity or Dialog event discards the buffered touches. Callers get
 * the live deques from getEventQueue, so any record added here is visible to whoever holds that
 * deque.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.event.model.StruggleEvent;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBuffer {
    public static final Logger LOGGER = LogFactory.getLogger(StruggleHandler.class);
    /**
     * Maps a trigger to the triggers whose buffers it resets. Activity and Dialog each reset
     * Touch.
     */
    public static final Map<TriggerType, List<TriggerType>> dependentTriggers;
    public final Map<TriggerType, Deque<WindowedStruggleRule.TouchRecord>> queuesByTrigger = new HashMap<>();

    static {
        dependentTriggers = createDependencies();
    }

    public static Map<TriggerType, List<TriggerType>> createDependencies() {
        final HashMap<TriggerType, List<TriggerType>> dependencies = new HashMap<>();
        dependencies.put(TriggerType.Activity, Collections.singletonList(TriggerType.Touch));
        dependencies.put(TriggerType.Dialog, Collections.singletonList(TriggerType.Touch));
        return dependencies;

    }

    /**
     * A struggle type with missing or disabled settings creates no queue. Enabled types that share
     * a trigger share one deque. An enabled type with no default trigger raises
     * NullPointerException.
     */
    public EventBuffer(Map<StruggleEvent.StruggleType, StruggleConfig.StruggleSettings> configSettings) {
        Map<StruggleEvent.StruggleType, TriggerType> defaultTriggers = StruggleHandler.defaultTriggerMethods();
        for (StruggleEvent.StruggleType type : StruggleEvent.StruggleType.values()) {
            StruggleConfig.StruggleSettings settings = configSettings.get(type);
            if (null != settings && settings.isEnabled()) {
                TriggerType triggerMethod = defaultTriggers.get(type);
                if (null == triggerMethod)
                    throw new NullPointerException(String.format("No trigger mthod for type %s", type));

                if (!queuesByTrigger.containsKey(triggerMethod)) {
                    queuesByTrigger.put(triggerMethod, new LinkedList<WindowedStruggleRule.TouchRecord>());
                }
            }
        }
    }

    /**
     * Returns null rather than an empty deque when no enabled struggle type uses this trigger.
     */
    public Deque<WindowedStruggleRule.TouchRecord> getEventQueue(TriggerType etk) {
        if (queuesByTrigger.containsKey(etk)) return queuesByTrigger.get(etk);
        else return null;
    }

    public void addEvent(EventInfo event, TriggerType etk) {
        Deque<WindowedStruggleRule.TouchRecord> queue = getEventQueue(etk);
        if (null != queue) {
            final WindowedStruggleRule.TouchRecord record = new WindowedStruggleRule.TouchRecord(event);
            queue.add(record);
            LOGGER.log('d', "event added %s for trigger %s", record, etk);
        }
        // This step runs even when etk has no queue of its own. Activity and Dialog events are
        // only buffered if an enabled type maps to them, yet they still clear the Touch buffer.
        Collection<TriggerType> dependentTriggerList = dependentTriggers.get(etk);

        if (null == dependentTriggerList) return;
        for (TriggerType dependency : dependentTriggerList) {
            if (null == getEventQueue(dependency)) continue;
            getEventQueue(dependency).clear();
        }
    }
}
