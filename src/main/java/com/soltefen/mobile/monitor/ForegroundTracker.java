/*
 * Dispatches a Background event with an "AppBackground" payload on each onCreate until onStop
 * clears enabled; nothing shown sets it back, and the other callbacks do nothing.
 */
package com.soltefen.mobile.monitor;

import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.viewstack.AgentContext;

/**
 * Dispatches an app background event until it is stopped.
 */
public class ForegroundTracker implements Listeners.ObjectLifecycleListener, Listeners.SessionListener {

    public EventSink eventSink;
    public boolean enabled = true;


    public ForegroundTracker(EventSink eventSink) {

        this.eventSink = eventSink;
    }

    @Override
    public void onEvent(AgentContext agentContext) {
    }

    @Override
    public void onCreate(Object component) {
        // Checked on each call, so every onCreate before onStop sends its own event.
        if (enabled) {
            EventData eventData = new EventData("AppBackground");
            eventSink.dispatch(EventSink.EventType.Background, eventData);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        enabled = false;
    }

    @Override
    public void onDestroy(Object component) {

    }
}
