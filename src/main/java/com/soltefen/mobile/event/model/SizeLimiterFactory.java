package com.soltefen.mobile.event.model;

import java.util.Collection;

/**
 * Sizers that take events from the head while their total size stays within a byte limit (the
 * first event is always taken, so one large event can't block the queue).
 */
public class SizeLimiterFactory {

    public static <E extends BaseEvent> EventSizer<E> create(final int limitBytes) {
        return new EventSizer<E>() {
            @Override
            public int sizeOf(Collection<E> events) {
                int count = 0;
                long total = 0;
                for (E event : events) {
                    total += event.getSize();
                    if (count > 0 && total > limitBytes) {
                        break;
                    }
                    count++;
                }
                return count;
            }
        };
    }
}
