package com.soltefen.mobile.capture.processing;

import android.graphics.Rect;
import android.view.View;

import com.soltefen.mobile.event.model.EventInfo;

import java.lang.ref.WeakReference;
import java.util.Deque;
import java.util.Iterator;

/**
 * A struggle rule over the recent events of one trigger: it fires when at least
 * repeatedActionTrigger of them fall within the last timeframeMs and they are related.
 */
public abstract class WindowedStruggleRule implements StruggleHandler.StruggleTask {

    /** One recorded event: its view (held weakly), where that view was and when. */
    public static class TouchRecord {
        public final WeakReference<View> view;
        public final Rect location;
        public final long timestamp;

        public TouchRecord(EventInfo event) {
            View target = event.getParentView();
            view = new WeakReference<>(target);
            location = new Rect();
            if (target != null) {
                target.getGlobalVisibleRect(location);
            }
            timestamp = event.getTimestamp() > 0 ? event.getTimestamp() : System.currentTimeMillis();
        }

        public View getView() {
            return view.get();
        }

        /** A copy, so callers may change it. */
        public Rect getLocation() {
            return new Rect(location);
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "TouchRecord{" + location + " at " + timestamp + '}';
        }
    }

    public final Deque<TouchRecord> events;
    public final int repeatedActionTrigger;
    public final long timeframeMs;
    public boolean triggered;
    public int count;

    public WindowedStruggleRule(Deque<TouchRecord> events, int repeatedActionTrigger, long timeframeMs) {
        this.events = events;
        this.repeatedActionTrigger = repeatedActionTrigger;
        this.timeframeMs = timeframeMs;
    }

    public abstract boolean areEventsRelated();

    public Deque<TouchRecord> getEvents() {
        return events;
    }

    public boolean isTriggered() {
        return triggered;
    }

    /** How many events made up the last check. */
    public Integer getEventCount() {
        return count;
    }

    /** Drops the records older than the time frame, counted back from the newest. */
    public void removeInvalidEvents() {
        if (events == null || events.isEmpty()) {
            return;
        }
        long newest = events.getLast().getTimestamp();
        Iterator<TouchRecord> it = events.iterator();
        while (it.hasNext()) {
            if (newest - it.next().getTimestamp() > timeframeMs) {
                it.remove();
            }
        }
    }

    @Override
    public boolean accepts(EventInfo event) {
        if (events == null) {
            return false;
        }
        removeInvalidEvents();
        count = events.size();
        triggered = count >= repeatedActionTrigger && areEventsRelated();
        if (triggered) {
            // a struggle is reported once; the next one needs a new run of events
            events.clear();
        }
        return triggered;
    }
}
