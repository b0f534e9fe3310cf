package com.soltefen.mobile.event.model;

import java.util.Collection;

/**
 * Decides how many events, from the head of the given ones, go into one batch.
 */
public interface EventSizer<E> {
    int sizeOf(Collection<E> events);
}
