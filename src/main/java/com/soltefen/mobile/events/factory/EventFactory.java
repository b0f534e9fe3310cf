package com.soltefen.mobile.events.factory;

/**
 * Stamps the events it builds with the session they belong to.
 */
public class EventFactory {
    public final String sessionId;

    public EventFactory(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
