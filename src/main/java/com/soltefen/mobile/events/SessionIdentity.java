/*
 * Lets an implementer take a session id as a UUID, return it as a String, and take a count.
 */
package com.soltefen.mobile.events;

import java.util.UUID;

public interface SessionIdentity {

    void setSessionId(UUID sessionId);
    String getSessionId();
    void setCount(int count);
}
