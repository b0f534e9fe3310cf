package com.soltefen.mobile.core;

import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.transmit.AgentInfos;

import java.util.List;

/**
 * Sends events at once (the app is terminating), at a request priority: 5 marks a priority flush.
 */
public class EventSender {
    public final AgentInfos uploader;
    public final String sessionId;
    public final int priority;

    public EventSender(AgentInfos uploader, String sessionId) {
        this(uploader, sessionId, 0);
    }

    public EventSender(AgentInfos uploader, String sessionId, int priority) {
        this.uploader = uploader;
        this.sessionId = sessionId;
        this.priority = priority;
    }

    public EventSender withPriority(int priority) {
        return new EventSender(uploader, sessionId, priority);
    }

    /** Returns whether the collector accepted them. */
    public boolean send(List<Event> events) {
        final boolean[] accepted = new boolean[1];
        uploader.dispatch(events, sessionId, new AgentInfos.Callback() {
            @Override
            public void onServiceResponse(AgentInfos.ResultBundle bundle) {
                accepted[0] = bundle.getBoolean("result");
            }

            @Override
            public void onStartFailed(Throwable error) {
                accepted[0] = false;
            }
        });
        return accepted[0];
    }
}
