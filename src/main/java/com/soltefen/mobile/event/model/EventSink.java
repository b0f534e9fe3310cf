/*
 * Declares a sink for EventInfo objects with single and bulk adding, bulk removal, a size and a
 * capacity.
 */
package com.soltefen.mobile.event.model;

import java.util.List;

public interface EventSink {

    int size();

    void add(EventInfo event);

    void addAll(List<EventInfo> events);

    int getCapacity();

    void removeAll(List<EventInfo> events);

}
