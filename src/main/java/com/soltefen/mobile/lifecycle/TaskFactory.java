/*
 * Produces TaskCallback instances: one bound to a list of events and a sync flag, or a default.
 */
package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.event.model.Event;

import java.util.List;

public interface TaskFactory {

    TaskCallback createCallback(List<Event> eventsAttempt, boolean sync);

    TaskCallback getDefaultCallback();
}
