package com.soltefen.mobile.view.element;

import android.graphics.Point;

import com.soltefen.mobile.event.EventType;

/**
 * An interaction reported from inside a web view (hybrid page): the element and what was done
 * on it.
 */
public class WebElementInfo {
    public final EventType eventType;
    public final long eventTime;
    public final String label;
    public final String tagName;
    public final String className;
    public final String description;
    public final String input;
    public final String visualName;
    public final boolean segment;
    public Point point;

    public WebElementInfo(EventType eventType, long eventTime, String label, String tagName, String className,
                          String description, String input, String visualName, boolean segment) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.label = label;
        this.tagName = tagName;
        this.className = className;
        this.description = description;
        this.input = input;
        this.visualName = visualName;
        this.segment = segment;
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getLabel() {
        return label;
    }

    public String getTagName() {
        return tagName;
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public String getInput() {
        return input;
    }

    public String getVisualName() {
        return visualName;
    }

    /** Where in the web view the interaction happened, when known. */
    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public boolean isSegment() {
        return segment;
    }
}
