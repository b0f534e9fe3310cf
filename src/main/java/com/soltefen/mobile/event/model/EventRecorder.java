package com.soltefen.mobile.event.model;

import com.soltefen.mobile.event.EventCategory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's recent actions per category (the trail before a crash or an HTTP call), so the
 * crash or payload event can carry them.
 */
public class EventRecorder {
    public static final int MAX_ACTIONS = 20;
    public static final String ACTIONS_KEY = "recentActions";
    public static final String DURATION_KEY = "duration";

    public final Map<EventCategory, Deque<Map<String, Object>>> actions = new EnumMap<>(EventCategory.class);

    public synchronized void record(EventCategory category, Map<String, Object> attributes, long duration) {
        Deque<Map<String, Object>> trail = actions.get(category);
        if (trail == null) {
            trail = new ArrayDeque<>();
            actions.put(category, trail);
        }
        Map<String, Object> action = new HashMap<>(attributes);
        action.put(DURATION_KEY, duration);
        trail.addLast(action);
        while (trail.size() > MAX_ACTIONS) {
            trail.removeFirst();
        }
    }

    /** The recorded trail of the category (oldest first), or null when none is recorded. */
    public synchronized Map<String, Object> collect(EventCategory category, long duration) {
        Deque<Map<String, Object>> trail = actions.get(category);
        if (trail == null || trail.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> recent = new ArrayList<>(trail);
        Map<String, Object> result = new HashMap<>();
        result.put(ACTIONS_KEY, recent);
        result.put(DURATION_KEY, duration);
        return result;
    }
}
