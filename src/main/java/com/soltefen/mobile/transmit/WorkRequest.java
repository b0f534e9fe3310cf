/*
 * Pairs a request type code, which ServiceContext passes to the client factory and logs, with an
 * optional list of events; items stays null when the one-argument constructor is used.
 */
package com.soltefen.mobile.transmit;

import com.soltefen.mobile.event.model.BaseEvent;

import java.util.List;

public class WorkRequest<D extends BaseEvent> {

    public int requestType;
    public List<D> items;

    public WorkRequest(int requestType) {
        this.requestType = requestType;
    }

    public WorkRequest(int requestType, List<D> requestItems) {
        this(requestType);
        this.items = requestItems;
    }

    public List<D> getItems() {
        return items;
    }

    public int getType() {
        return requestType;
    }
}
