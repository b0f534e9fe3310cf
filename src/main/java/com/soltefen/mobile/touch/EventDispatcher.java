/*
 * Base class for detectors that pass recognised gestures on to every registered listener, in the
 * order the listeners were added.
 */
package com.soltefen.mobile.touch;

import android.view.View;

import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Hub for eventTypes listeners
 */
public abstract class EventDispatcher implements TouchEventDetector {

    public static final Logger LOG = LogFactory.getLogger(EventDispatcher.class);

    /**
     * Entries are not deduplicated, so adding the same listener twice makes it receive each event
     * twice.
     */
    public List<TouchEventListener> listeners = new ArrayList<>();

    /**
     * Callbacks run synchronously on the caller's thread, and an exception from one listener skips
     * the listeners after it.
     */
    public void dispatch(TouchEventInfo info, EventType eventType, View view) {
        for (TouchEventListener event : listeners) {
            event.onEvent(this, info, eventType, view);
        }
    }

    public void dispatchPair(TouchEventInfo start, TouchEventInfo end, EventType eventType, View view) {
        for (TouchEventListener event : listeners) {
            event.onPairEvent(this, start, end, eventType, view);
        }
    }

    @Override
    public void addListener(TouchEventListener event) {
        if (event != null) {
            LOG.log('i', "New Event listener %s added", event);
            listeners.add(event);
            // This is called after the add, so the listener is already registered when it learns
            // its source.
            event.onAttached(this);
        }
    }
}
