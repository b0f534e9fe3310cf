package com.soltefen.mobile.event;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: components dispatch EventData under an EventType, and each listener
 * registered for that type receives it, in registration order, on the dispatching thread.
 */
public class EventSink {
    public static final Logger LOG = LogFactory.getLogger(EventSink.class);

    public enum EventType {
        ActivityLoaded, Background, Custom, Debug, DialogPopup, DomBlob, Error, PageUnload, PayLoad,
        StartScreenName, Stats, ViewFocusedChanged, WebViewEvent
    }

    public interface Listener {
        void onEvent(EventData eventData);
    }

    public interface EventHandler extends Listener {
    }

    public final Map<EventType, List<Listener>> listeners = new ConcurrentHashMap<>();

    public void register(EventType type, Listener listener) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void unregister(EventType type, Listener listener) {
        List<Listener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * A listener that throws is logged and skipped; the others still receive the event.
     */
    public void dispatch(EventType type, EventData eventData) {
        if (eventData != null) {
            eventData.setEventType(type);
        }
        List<Listener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (Listener listener : list) {
            try {
                listener.onEvent(eventData);
            } catch (RuntimeException e) {
                LOG.log('e', "listener failed on %s event", e, type);
            }
        }
    }

    public void publish(EventType type, EventData eventData) {
        dispatch(type, eventData);
    }

    public void report(EventType type, EventData eventData) {
        dispatch(type, eventData);
    }

    public void send(EventType type, EventData eventData) {
        dispatch(type, eventData);
    }
}
