/*
 * Event categories, each with a fixed numeric id and a name, plus a lookup from id back to
 * category. The map is filled once from values() when the enum class initialises.
 */
package com.soltefen.mobile.event;

import java.util.HashMap;
import java.util.Map;

public enum EventCategory {

    userEvent(0, "userEvent"),
    crashReport(1, "crashReport"),
    custom(2, "custom"),
    configuration(3, "configuration"),
    rawCapture(4, "rawCapture"),
    domEvent(5, "domEvent"),
    deviceStats(6, "deviceStats"),
    batchEvent(7, "batchEvent"),
    clickMap(8, "clickMap"),
    thirdPartyEvent(9, "thirdPartyEvent"),
    debug(10, "debug");

    /**
     * Filled in the static block from the constructor ids, which run from 0 to 10 without repeats.
     */
    public static Map<Integer, EventCategory> EVENTS_BY_ID = new HashMap<>();

    static {
        EventCategory[] values = EventCategory.values();
        for (EventCategory value : values) {
            EVENTS_BY_ID.put(value.getId(), value);
        }
    }

    public int id;
    public String name;

    EventCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static EventCategory fromId(int id){
        // An id outside 0 to 10 yields null rather than an exception.
        return EVENTS_BY_ID.get(id);

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
