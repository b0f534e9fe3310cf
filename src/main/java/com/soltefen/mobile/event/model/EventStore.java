package com.soltefen.mobile.event.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The in-memory queue of events waiting to be sent, oldest first. The sizer passed to poll,
 * drainTo and discard says how many from the head are taken.
 */
public class EventStore<E extends BaseEvent> implements Iterable<E> {
    public final LinkedList<E> events = new LinkedList<>();
    public int dataSize;

    public synchronized boolean offer(E event) {
        events.add(event);
        dataSize += event.getSize();
        return true;
    }

    public synchronized boolean addAll(Iterable<? extends E> added) {
        for (E event : added) {
            offer(event);
        }
        return true;
    }

    public synchronized List<E> poll(EventSizer<E> sizer) {
        List<E> taken = new ArrayList<>();
        int count = Math.min(sizer.sizeOf(new ArrayList<>(events)), events.size());
        for (int i = 0; i < count; i++) {
            E event = events.removeFirst();
            dataSize -= event.getSize();
            taken.add(event);
        }
        return taken;
    }

    public synchronized void drainTo(Collection<? super E> target, EventSizer<E> sizer) {
        target.addAll(poll(sizer));
    }

    public synchronized void discard(EventSizer<E> sizer) {
        poll(sizer);
    }

    public synchronized int getDataSize() {
        return dataSize;
    }

    /** A snapshot, oldest first. */
    @Override
    public synchronized Iterator<E> iterator() {
        return new ArrayList<>(events).iterator();
    }

    public synchronized int size() {
        return events.size();
    }

    public synchronized boolean isEmpty() {
        return events.isEmpty();
    }
}
